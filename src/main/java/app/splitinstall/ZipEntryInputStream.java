package app.splitinstall;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public final class ZipEntryInputStream extends FilterInputStream {

  public long remaining;

  public final ZipBuffer entryBuffer = new ZipBuffer();

  public byte[] buffer = new byte[4096];

  /** Set once the stream ran out of data. */
  public boolean endOfEntries = false;

  /** Set once a central directory header has been reached. */
  public boolean centralDirectoryReached = false;

  public ZipEntryInputStream(InputStream in) {
    super(in);
  }

  /**
   * Returns the next entry in the input stream, or an empty header if all relevant entries have
   * been iterated through.
   */
  public final ZipEntryHeader readNextEntry() throws IOException {
    // Any unread bytes of the previous entry must be skipped first, or the next header would be
    // parsed from entry data.
    if (remaining > 0) {
      // Exhaust the stream to ensure any previously returned zip entry is exhausted.
      while (read(buffer) != -1) {
        // Consume all for side effect.
      }
    }

    if (endOfEntries || centralDirectoryReached) {
      // An empty header with size -1 signals that iteration is over; it is returned again on every
      // later call.
      return new ZipEntryHeader(null, -1, -1, false, false, null);
    }

    // Minimum local header size is 30 bytes: 4 bytes signature, 26 bytes of header data, then name
    // and extra data lengths added on demand.
    if (!fillBuffer(30)) {
      endOfEntries = true;
      // On a short read the partial bytes are still appended, so the header is parsed from
      // whatever arrived.
      return entryBuffer.parseHeader();
    }

    // Parse the initial header
    ZipEntryHeader header = entryBuffer.parseHeader();

    if (header.isCentralDirectory) {
      centralDirectoryReached = true;
      return header;
    } else if (header.size == 4294967295L) {
      throw new ZipFormatException("Files bigger than 4GiB are not supported.");
    }

    // Header bytes beyond the fixed 30-byte part.
    int entryHeaderSize = entryBuffer.headerLength - 30;

    // Grow the buffer if the rest of the header does not fit.
    long size = entryHeaderSize;
    if (size > buffer.length) {
      int newLength = buffer.length;
      // Doubling from 4096: a 10000-byte remainder grows the buffer to 8192, then 16384.
      do {
        newLength += newLength;
      } while (newLength < size);
      buffer = Arrays.copyOf(buffer, newLength);
    }

    // Read in the rest of the entry header data.
    if (!fillBuffer(entryHeaderSize)) {
      endOfEntries = true;
      return entryBuffer.parseHeader();
    }

    header = entryBuffer.parseHeader();

    remaining = header.size;
    return header;
  }

  public final boolean fillBuffer(int desired) throws IOException {
    // Read as much data as we can into the buffer.
    int totalRead = Math.max(0, super.read(buffer, 0, desired));

    if (totalRead != desired) {
      // Couldn't fill the buffer, try to read the missing bytes.
      int remaining = desired - totalRead;
      int offset = totalRead;

      // Only one retry is made; a stream that delivers in three or more pieces is treated as
      // truncated.
      int moreBytesRead = Math.max(0, super.read(buffer, offset, remaining));
      if (moreBytesRead != remaining) {
        // We didn't get enough data to fill the buffer.
        entryBuffer.append(buffer, 0, totalRead);
        return false;
      }
    }

    entryBuffer.append(buffer, 0, desired);
    return true;
  }

  @Override
  public final int read(byte[] buffer) throws IOException {
    return read(buffer, 0, buffer.length);
  }

  @Override
  public final int read(byte[] buf, int offset, int numUnsignedBytes) throws IOException {
    // Don't read beyond the current entry's bounds.
    if (remaining > 0 && !endOfEntries) {
      // Reads are capped at the bytes left in the current entry, so a caller never reads into the
      // next header.
      int numBytesRead = super.read(buf, offset, (int) Math.min(remaining, numUnsignedBytes));
      numBytesRead = Math.max(0, numBytesRead);
      remaining -= numBytesRead;

      // Zero bytes while the entry still expects data means the stream ended early; no later read
      // returns data.
      if (numBytesRead == 0) {
        endOfEntries = true;
        return 0;
      }

      return numBytesRead;
    } else {
      // Nothing left to read in the current entry.
      return -1;
    }
  }
}
