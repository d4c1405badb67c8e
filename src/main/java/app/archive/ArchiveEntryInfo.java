/*
 * Read-only view of an archive entry as an Item; every getter except isDeleted may throw
 * ArchiveException.
 */
package app.archive;

import error.ArchiveException;

import items.Item;

public interface ArchiveEntryInfo extends Item {

  long getSize() throws ArchiveException;
  
  String getDescription() throws ArchiveException;
  
  boolean isDeleted();
  
  long getOffset() throws ArchiveException;

}
