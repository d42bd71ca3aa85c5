/*
 * Serializable carrier for the attributes of one behavior event. These cover trace and page
 * identity, the control used, where the book came from, chapter and charge details, experiment and
 * policy names, and reading flags. It has only fields with plain getters and setters and no
 * constructor. A new instance therefore starts with null strings, zero ints and false booleans,
 * and whoever fills it must set each field that should carry a value.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class BehaviorInfoBean implements Serializable {

    /**
     * Left unset, trace_id and page_id both read as null.
     */
    private String trace_id;
    private String page_id;
    private String page_name;
    private String source_parameter;
    private String control_name;
    /**
     * Source categories run from 1 to 5. Categories 4 and 5 are declared apart from 1 to 3, but
     * all five are independent fields with no link between levels.
     */
    private String book_source_category4;
    private String book_source_category5;
    private String chapter_state;
    /**
     * Declared apart from the other booleans, but like them it reads false until set.
     */
    private boolean is_last_chapter;

    private boolean is_default;
    /**
     * An int, so an unset index reads 0 and cannot be told apart from a real position stored as 0.
     */
    private int book_source_index;
    private String book_source_category1;
    private String book_source_category2;
    private String book_source_category3;
    private String chapter_title;
    private String book_id;
    /**
     * An int code with no constants defined in this class; 0 is both the default and any value
     * actually stored as 0.
     */
    private int chapter_purchase_type;
    /**
     * Four charge categories, each an independent string that is null until set.
     */
    private String charge_category1;
    private String charge_category2;
    private String charge_category3;
    private String charge_category4;
    /**
     * An int with no named values here; it defaults to 0.
     */
    private int page_style;
    /**
     * The chapter number appears twice: as the int book_chapter_num and as this string, and
     * setting one does not update the other.
     */
    private String book_chapter_num_split;
    /**
     * exp_grp_name and exp_name hold experiment names only; this bean carries no matching ids.
     */
    private String exp_grp_name;
    private String exp_name;
    /**
     * Title counterpart of book_chapter_num_split, kept apart from chapter_title; neither setter
     * touches the other field.
     */
    private String book_chapter_title_split;
    private String user_policy_name;
    /**
     * The is_ flags keep the prefix in both field and accessor names, giving isIs_more_page and
     * setIs_more_page.
     */
    private boolean is_more_page;
    private int book_chapter_num;
    /**
     * Word count as an int; 0 reads the same whether the field was never set or was set to 0.
     */
    private int book_chapter_words;
    private boolean is_firstday_read;
    /**
     * A string that stays null when not set.
     */
    private String user_stratification_name;

    public int getBook_chapter_num() {
        return book_chapter_num;
    }

    public String getBook_chapter_num_split() {
        return book_chapter_num_split;
    }

    public String getBook_chapter_title_split() {
        return book_chapter_title_split;
    }

    public int getBook_chapter_words() {
        return book_chapter_words;
    }

    public String getBook_id() {
        return book_id;
    }

    public String getBook_source_category1() {
        return book_source_category1;
    }

    public String getBook_source_category2() {
        return book_source_category2;
    }

    public String getBook_source_category3() {
        return book_source_category3;
    }

    public String getBook_source_category4() {
        return book_source_category4;
    }

    public String getBook_source_category5() {
        return book_source_category5;
    }

    public int getBook_source_index() {
        return book_source_index;
    }

    public int getChapter_purchase_type() {
        return chapter_purchase_type;
    }

    public String getChapter_state() {
        return chapter_state;
    }

    public String getChapter_title() {
        return chapter_title;
    }

    public String getCharge_category1() {
        return charge_category1;
    }

    public String getCharge_category2() {
        return charge_category2;
    }

    public String getCharge_category3() {
        return charge_category3;
    }

    public String getCharge_category4() {
        return charge_category4;
    }

    public String getControl_name() {
        return control_name;
    }

    public String getExp_grp_name() {
        return exp_grp_name;
    }

    public String getExp_name() {
        return exp_name;
    }

    public String getPage_id() {
        return page_id;
    }

    public String getPage_name() {
        return page_name;
    }

    public int getPage_style() {
        return page_style;
    }

    public String getSource_parameter() {
        return source_parameter;
    }

    public String getTrace_id() {
        return trace_id;
    }

    public String getUser_policy_name() {
        return user_policy_name;
    }

    public String getUser_stratification_name() {
        return user_stratification_name;
    }

    /**
     * The accessor adds a boolean getter's is in front of the field's own is_ prefix, so calls
     * read isIs_default.
     */
    public boolean isIs_default() {
        return is_default;
    }

    public boolean isIs_firstday_read() {
        return is_firstday_read;
    }

    public boolean isIs_last_chapter() {
        return is_last_chapter;
    }

    public boolean isIs_more_page() {
        return is_more_page;
    }

    /**
     * Stores the int as given; nothing here keeps book_chapter_num_split in step with it.
     */
    public void setBook_chapter_num(int book_chapter_num) {
        this.book_chapter_num = book_chapter_num;
    }

    public void setBook_chapter_num_split(String book_chapter_num_split) {
        this.book_chapter_num_split = book_chapter_num_split;
    }

    public void setBook_chapter_title_split(String book_chapter_title_split) {
        this.book_chapter_title_split = book_chapter_title_split;
    }

    public void setBook_chapter_words(int book_chapter_words) {
        this.book_chapter_words = book_chapter_words;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public void setBook_source_category1(String book_source_category1) {
        this.book_source_category1 = book_source_category1;
    }

    public void setBook_source_category2(String book_source_category2) {
        this.book_source_category2 = book_source_category2;
    }

    public void setBook_source_category3(String book_source_category3) {
        this.book_source_category3 = book_source_category3;
    }

    public void setBook_source_category4(String book_source_category4) {
        this.book_source_category4 = book_source_category4;
    }

    public void setBook_source_category5(String book_source_category5) {
        this.book_source_category5 = book_source_category5;
    }

    public void setBook_source_index(int book_source_index) {
        this.book_source_index = book_source_index;
    }

    public void setChapter_purchase_type(int chapter_purchase_type) {
        this.chapter_purchase_type = chapter_purchase_type;
    }

    public void setChapter_state(String chapter_state) {
        this.chapter_state = chapter_state;
    }

    public void setChapter_title(String chapter_title) {
        this.chapter_title = chapter_title;
    }

    public void setCharge_category1(String charge_category1) {
        this.charge_category1 = charge_category1;
    }

    public void setCharge_category2(String charge_category2) {
        this.charge_category2 = charge_category2;
    }

    public void setCharge_category3(String charge_category3) {
        this.charge_category3 = charge_category3;
    }

    public void setCharge_category4(String charge_category4) {
        this.charge_category4 = charge_category4;
    }

    public void setControl_name(String control_name) {
        this.control_name = control_name;
    }

    public void setExp_grp_name(String exp_grp_name) {
        this.exp_grp_name = exp_grp_name;
    }

    public void setExp_name(String exp_name) {
        this.exp_name = exp_name;
    }

    public void setIs_default(boolean is_default) {
        this.is_default = is_default;
    }

    public void setIs_firstday_read(boolean is_firstday_read) {
        this.is_firstday_read = is_firstday_read;
    }

    public void setIs_last_chapter(boolean is_last_chapter) {
        this.is_last_chapter = is_last_chapter;
    }

    public void setIs_more_page(boolean is_more_page) {
        this.is_more_page = is_more_page;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public void setPage_style(int page_style) {
        this.page_style = page_style;
    }

    public void setSource_parameter(String source_parameter) {
        this.source_parameter = source_parameter;
    }

    public void setTrace_id(String trace_id) {
        this.trace_id = trace_id;
    }

    public void setUser_policy_name(String user_policy_name) {
        this.user_policy_name = user_policy_name;
    }

    public void setUser_stratification_name(String user_stratification_name) {
        this.user_stratification_name = user_stratification_name;
    }
}
