package com.eldera.sevenedit.model.data.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Folds each line break into a single 13. Any of 10, 11, 12 or 13 maps to 13, and a directly
 * following different break byte is swallowed, so "\r\n" or "\n\r" yields one 13.
 */
public class NewlineFilterStream extends InputStream
{
    /**
     * Stored but never read by read(); every break becomes 13 whatever is passed here.
     */
    byte replacement;
    InputStream source;
    PushbackInputStream pbis;
    boolean newlinesDetected;
    int c;
    int c2;

    public NewlineFilterStream(InputStream source, byte replacement)
    {
        this.source = source; 
        this.replacement = replacement;
        // Pushback room is larger than read() needs, since it unreads at most one byte per call.
        this.pbis = new PushbackInputStream(source, 1048);
    }

    public int read() throws java.io.IOException
    {
        c = pbis.read();

        if (c == -1)
        {
            return -1;
        }

        // Only a different break byte is consumed as a pair; a repeated one such as "\r\r" stays a
        // second line break.
        if (c == 13)
        {
           c2 = pbis.read(); // end of stream?

           if (c2 == -1)
           {
            return 13;  // no more data.
           }

           if (c2 == 10 || c2 == 11 || c2 == 12)
           {
                // paired newline char is consumed.
           }

           else
           {
                // The lookahead byte was not part of this break, so it must be returned for the
                // next read().
                pbis.unread(c2); // push another char back onto stream.
           }

           return 13;
        }

        if (c == 10)
        {
           c2 = pbis.read(); // end of stream?

           if (c2 == -1)
           {
            // A break at the end of the stream still comes out as 13.
            return 13;  // no more data.
           }

           if (c2 == 11 || c2 == 13 || c2 == 12)
           {
                // paired newline char is consumed.
           }

           else
           {
                pbis.unread(c2); // push another char back onto stream.
           }

           return 13;
        }

        if (c == 12)
        {
           c2 = pbis.read(); // end of stream?

           if (c2 == -1)
           {
            return 13;  // no more data.
           }

           if (c2 == 10 || c2 == 11 || c2 == 13)
           {
                // paired newline char is consumed.
           }

           else
           {
                pbis.unread(c2); // push another char back onto stream.
           }

           return 13;
        }

        if (c == 11)
        {
           c2 = pbis.read(); // end of stream?

           if (c2 == -1)
           {
            return 13;  // no more data.
           }

           if (c2 == 10 || c2 == 12 || c2 == 13)
           {
                // paired newline char is consumed.
           }

           else
           {
                pbis.unread(c2); // push another char back onto stream.
           }

           return 13;
        }

        return c;
    }

    /**
     * Closes the pushback wrapper, which also closes the source stream it wraps.
     */
    public void close() throws IOException {
        if (pbis!=null) pbis.close();
        super.close();
    }
}
