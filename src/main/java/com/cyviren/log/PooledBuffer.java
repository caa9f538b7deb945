/*
 * Base for pooled buffers: the subclass creates the wrapped value once, in the constructor, and
 * defines how reset clears it. Equality is identity while the hash comes from the id, so pool sets
 * treat each instance as distinct. The pool fills the alloc and release method names only in debug
 * mode.
 */
package com.cyviren.log;

public abstract class PooledBuffer<E> {

  public PooledBuffer(final int length, final int id) {
    this.id = id;
    // createValue runs inside this constructor, before subclass field initializers, so
    // implementations should rely only on the length argument.
    this.value = createValue(length);
  }

  protected abstract E createValue(final int length);

  public E getValue() {
    return value;
  }

  public abstract void reset();

  @Override
  public boolean equals(final Object obj) {
    return (obj != null && obj == this);
  }

  @Override
  public int hashCode() {
    return id + 31;
  }

  @Override
  public String toString() {
    return String.valueOf(id);
  }

  public void setAllocMethod(final String method) {
    allocMethod = method;
  }

  public String getAllocMethod() {
    return allocMethod;
  }

  public void setReleaseMethod(final String method) {
    releaseMethod = method;
  }

  public String getReleaseMethod() {
    return releaseMethod;
  }

  private int id;

  protected String allocMethod = null;
  protected String releaseMethod = null;
  private E value = null;
}
