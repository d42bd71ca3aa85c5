package kb

/**
 * Page-level events of the short reader that its views and helpers send to the host screen.
 */
interface IShortPageEvents
