/*
 * Declares one accessor that gives the StreamEntry an entry refers to.
 */
package unnamed;

/**
 * Points at one entry of a sequence; its target carries the entry's key.
 */
public interface EntryRef
{
	StreamEntry target();
}
