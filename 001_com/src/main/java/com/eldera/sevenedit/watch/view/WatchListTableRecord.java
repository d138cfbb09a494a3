/*
 * Holds one row of the watch table: a watch item, the value text shown for it and a data range.
 * The value and the range can be replaced after construction, but the watch cannot.
 */
package com.eldera.sevenedit.watch.view;

import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.watch.model.WatchListItem;

public class WatchListTableRecord
{
    String value;
    WatchListItem watch;
    DataRange range;
    
    public WatchListTableRecord(WatchListItem watch, String value, DataRange range)
    {
        this.watch = watch;
        this.value = value;
        this.range = range;
    }

    public WatchListItem getWatch()
    {
        return watch;
    }

    public String getValue()
    {
        return value;
    }
    
    /**
     * A record is empty only when its value is null, that is, when no value text has been set.
     */
    public boolean isEmpty() {
        return value == null;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public DataRange getRange()
    {
        return range;
    }
    public void setRange(DataRange range)
    {
        this.range = range;
    }
}
