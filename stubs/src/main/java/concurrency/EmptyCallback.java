// Stand-in for the coroutine library's empty context (not served): a job launched with it gets nothing added.
package concurrency;

public final class EmptyCallback {
}
