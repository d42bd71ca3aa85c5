/*
 * Single-method contract for anything that can be shown on demand.
 */
package app.floating;

public interface Showable {

    void show();

}
