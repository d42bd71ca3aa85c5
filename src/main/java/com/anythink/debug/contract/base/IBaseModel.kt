package com.anythink.debug.contract.base

/** Where a debugger page's data comes from. */
interface IBaseModel
