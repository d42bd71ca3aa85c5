/*
 * Empty ViewModel base that the advert view models extend; it adds no state or behavior of its
 * own.
 */
package com.brirevik.android.app.ui.page.book.core.advert.viewmodel;

import androidx.lifecycle.ViewModel;

public class BaseAdvertViewModel extends ViewModel {
}
