/*
 * Joins StateListener and RefreshListener into one type that adds no methods of its own.
 */
package app.refresh;

public interface BaseRefreshListener extends StateListener, RefreshListener{

}
