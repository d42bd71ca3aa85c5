/*
 * Single check inherited by both LoadablePage and RefreshablePage.
 */
package page.contract;

/**
 * 表示实现类是否已经“准备就绪”。
 */
public interface Readiness {
    boolean isReady();
}
