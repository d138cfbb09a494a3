/*
 * Holds the options for a search run by Finder. The name is matched against element names, field
 * positions and descriptions. The value is matched against primitive field text, with regex, case
 * and whole-value switches. The include and search flags choose which element kinds and which
 * attributes are checked. Except for scope, every flag defaults to off for the matching modes and
 * to on for element kinds and attributes.
 */
package com.eldera.sevenedit.search.model;

public class SearchParameters
{
    /**
     * The two scope values the search can be set to: the current document only, or all open
     * documents.
     */
    public static final int SCOPE_CURRENT_DOCUMENT = 1;
    public static final int SCOPE_ALL_DOCUMENTS = 2;

    int scope = SCOPE_CURRENT_DOCUMENT;

    /**
     * Empty or null means no name criterion. The regex flag turns it into a case-insensitive
     * pattern that only needs to be found somewhere in the text.
     */
    String name;
    boolean nameRegExp;

    /**
     * Empty or null means no value criterion. The value is compared only with primitive field
     * text, and a name given as well must also match.
     */
    String value;
    boolean valueRegExp;
    boolean valueCaseSensitive;
    /**
     * When set without regex, the whole field value must equal the search text, rather than merely
     * contain it.
     */
    boolean valueWholeWord;

    /**
     * Element kinds checked by default; turning one off removes that kind from the results. Child
     * segments and fields are still walked.
     */
    boolean includeFields = true;
    boolean includeSegments = true;
    boolean includeMessages = true;
    /**
     * Attributes compared with the name; a match on any enabled attribute is enough.
     */
    boolean searchName = true;
    boolean searchPosition = true;
    boolean searchDescription = true;

    public SearchParameters()
    {
    }

    public int getScope()
    {
        return scope;
    }

    public void setScope(int scope)
    {
        this.scope = scope;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String fieldName)
    {
        this.name = fieldName;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public boolean isValueCaseSensitive()
    {
        return valueCaseSensitive;
    }

    public void setValueCaseSensitive(boolean b)
    {
        this.valueCaseSensitive = b;
    }

    public boolean isNameRegExp()
    {
        return nameRegExp;
    }

    public void setNameRegExp(boolean b)
    {
        this.nameRegExp = b;
    }

    public boolean isValueRegExp()
    {
        return valueRegExp;
    }

    public void setValueRegExp(boolean b)
    {
        this.valueRegExp = b;
    }

    public boolean isValueWholeWord()
    {
        return valueWholeWord;
    }

    public void setValueWholeWord(boolean b)
    {
        this.valueWholeWord = b;
    }

    public boolean isIncludeFields()
    {
        return includeFields;
    }

    public void setIncludeFields(boolean includeFields)
    {
        this.includeFields = includeFields;
    }

    public boolean isIncludeSegments()
    {
        return includeSegments;
    }

    public void setIncludeSegments(boolean includeSegments)
    {
        this.includeSegments = includeSegments;
    }

    public boolean isIncludeMessages()
    {
        return includeMessages;
    }

    public void setIncludeMessages(boolean includeMessages)
    {
        this.includeMessages = includeMessages;
    }

    public boolean isSearchName()
    {
        return searchName;
    }

    public void setSearchName(boolean searchName)
    {
        this.searchName = searchName;
    }

    public boolean isSearchPosition()
    {
        return searchPosition;
    }

    public void setSearchPosition(boolean searchPosition)
    {
        this.searchPosition = searchPosition;
    }

    public boolean isSearchDescription()
    {
        return searchDescription;
    }

    public void setSearchDescription(boolean searchDescription)
    {
        this.searchDescription = searchDescription;
    }

}
