/*
 * Single-method interface for anything that can be told to show itself.
 */
package jc;

public interface Showable {
    void show();
}
