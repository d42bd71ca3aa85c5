package app.di.component;

import com.brirevik.android.app.ui.page.book.manager.DrawLineManager;

import if_.e_2;

import org.jetbrains.annotations.NotNull;

/**
 * Its single getter returns a DrawLineManager despite the getter's name.
 */
@if_.b_2
@e_2(wf.a_2.class)
public interface BookManagerAccessor {
    @NotNull
    DrawLineManager getBookManager2();
}
