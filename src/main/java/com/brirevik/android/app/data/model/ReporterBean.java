/*
 * Serializable bean carrying four report attributes: a book grade, an origin string, a source
 * parameter and a more-page flag. Every accessor stores or returns its field unchanged.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class ReporterBean implements Serializable {

    private String book_grade;
    private String from;
    /**
     * Defaults to false; its getter is named isIs_more_page, following the field name.
     */
    private boolean is_more_page;
    private String source_parameter;

    public String getBook_grade() {
        return book_grade;
    }

    public void setBook_grade(String book_grade) {
        this.book_grade = book_grade;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public boolean isIs_more_page() {
        return is_more_page;
    }

    public void setIs_more_page(boolean is_more_page) {
        this.is_more_page = is_more_page;
    }

    public String getSource_parameter() {
        return source_parameter;
    }

    public void setSource_parameter(String source_parameter) {
        this.source_parameter = source_parameter;
    }
}
