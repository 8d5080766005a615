/*
 * Gives each thread its own 1024-char array, created on that thread's first get.
 */
package unnamed;

final class ThreadCharBuffer extends ThreadLocal {
	@Override
	protected final Object initialValue() {
		return new char[1024];
	}
}
