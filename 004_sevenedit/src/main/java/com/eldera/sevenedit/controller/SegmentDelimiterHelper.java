/*
 * Reads the segment-delimiter profile file and returns each profile's delimiter, unescaped, in
 * profile order. The result is null when the file is missing, contains no profiles or cannot be
 * read, in which case the error is only printed. Callers must therefore handle null rather than an
 * empty list.
 */
package com.eldera.sevenedit.controller;

import com.eldera.sevenedit.misc.Files;
import com.eldera.sevenedit.model.delim.sgm.SegmentDelimiterProfile;
import com.eldera.sevenedit.model.delim.sgm.io.SegmentDelimiterProfileReader;
import com.eldera.sevenedit.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SegmentDelimiterHelper
{
    public List<String> getSegmentDelimiters()
    {
        File file;
        InputStream is;
        try
        {
            file = Files.getInstance().getSegmentDelimiterProfileFile();
            if (file == null || !file.exists()) return null;
            is = new FileInputStream(file);
            List<SegmentDelimiterProfile> profiles = SegmentDelimiterProfileReader.read(is);
            is.close();
            if (profiles == null || profiles.size() == 0) return null;
            List<String> res = new ArrayList<String>(profiles.size());
            for (int i = 0, n = profiles.size(); i < n; i++)
            {
                SegmentDelimiterProfile profile = profiles.get(i);
                // Delimiters are stored in escaped form, so each one is turned back into its
                // literal characters here.
                res.add(Util.unescape(profile.getDelimiter()));
            }
            return res;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
