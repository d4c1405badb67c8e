/*
 * Adds public, freely assignable label, offset, size and deleted fields to an ItemWrapper; the
 * constructor only forwards its four arguments to super.
 */
package app.archive;

import items.ItemWrapper;

public final class ArchiveEntry extends ItemWrapper {

  public String label;
  public long offset;
  public long size;
  public boolean deleted;

  public ArchiveEntry(int offs, String chars, String info, int code) {
    super(offs, chars, info, code);
  }

}
