package com.anythink.debug.contract.base

/** What a debugger page does between its view and model. */
interface IBasePresenter
