/*
 * Callback for advert state changes; implementations always receive a non-null event object.
 */
package app.advert.listener;

import com.brirevik.android.app.ui.page.book.core.advert.model.AdvertStateEvent;

import org.jetbrains.annotations.NotNull;

public abstract interface AdvertStateListener
{
  public abstract void onAdvertStateChanged(@NotNull AdvertStateEvent event);
}
