package kb

/**
 * Book-level events of the short reader that its views and helpers send to the host screen.
 */
interface IShortBookEvents
