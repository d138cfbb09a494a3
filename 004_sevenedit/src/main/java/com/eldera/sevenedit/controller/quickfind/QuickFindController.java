/*
 * Runs quick-find searches in the active document, using the search string and the case and wrap
 * flags held in the application's quick-find model. search records the string in the
 * recent-searches file and then searches forward. findNext and findPrevious reuse the model's
 * string without recording it. All three search the whole document and show a dialog when nothing
 * matches. They do nothing when there is no active document or the string is null or empty. Errors
 * are logged, not thrown.
 */
package com.eldera.sevenedit.controller.quickfind;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.misc.Files;
import com.eldera.sevenedit.model.quickfind.QuickFindModel;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.util.FindTextParameter;

import java.util.List;

import javax.swing.JOptionPane;

public class QuickFindController
{
    App application;
    
    public QuickFindController(App application)
    {
        this.application = application;
    }
    
    /**
     * Without stored settings, wrap search defaults to on and case sensitivity to off; a failure
     * is logged and the model keeps its current values.
     */
    public void loadProperties()
    {
        try
        {
            getQuickFindModel().setWrapSearch(this.application.getConfig().getBoolean("quick.find.wrap.search", true));
            getQuickFindModel().setCaseSensitive(this.application.getConfig().getBoolean("quick.find.case.sensitive", false));
        }
        catch(Exception e)
        {
            this.application.getLog().logError("Unexpected error",e);
        }
    }
    
    
    public void search()
    {
        try
        {
            Document document = this.application.getView().getActiveDocument();
            if (document == null) return;
            
            String searchString = getQuickFindModel().getSearchString();
            
            if (searchString == null || searchString.isEmpty()) return;
            
            // The string is recorded before searching, so it is kept even when the search finds no
            // match.
            addToRecentSearches(searchString);
            
            
            FindTextParameter param = new FindTextParameter(searchString);
            // The same scope that findNext and findPrevious pass.
            param.setScope(FindTextParameter.SCOPE_DOCUMENT);
            param.setCaseSensitive(getQuickFindModel().isCaseSensitive());
            param.setWrapSearch(getQuickFindModel().isWrapSearch());
            
            // Searching forward from the current position means repeated searches step through the
            // matches.
            boolean found = document.findNext(param);
            
            if (!found)
            {
                JOptionPane.showMessageDialog(this.application.getView(), "Search completed. No matches found.");
            }
        }
        catch (Exception e)
        {
            this.application.getLog().logError("Unexpected error",e);
        }
    }
    
    /**
     * Reads the list, moves the string to the front and saves the list back. Removing before
     * inserting keeps the list free of duplicates: [a, b, c] with b becomes [b, a, c]. A failure
     * here is logged inside this method, so the search itself still runs.
     */
    private void addToRecentSearches(String searchString)
    {
        try
        {
            List<String> recentSearches =  RecentSearchesListHelper.read(Files.getInstance().getRecentSearchesFile());
            recentSearches.remove(searchString);
            recentSearches.add(0, searchString);
            
            trimList(recentSearches);
            
            RecentSearchesListHelper.save(Files.getInstance().getRecentSearchesFile(), recentSearches);
        }
        catch (Exception e)
        {
            this.application.getLog().logError("Unexpected error",e);
        }
    }

    /**
     * Keeps the first 10 entries, which are the most recent, by removing from the end. A list of
     * 12 gives d = 2, so the last two entries are dropped.
     */
    private void trimList(List<String> list)
    {
        int count = 10;
        
        if (list.size() <= count) return;
        
        if (list.size() > count)
        {
            int d = list.size() - count;
            for (int i = 0; i < d; i++)
            {
                list.remove(list.size() - 1);
            }
        }
    }

    public void findNext()
    {
        try
        {
            Document document = this.application.getView().getActiveDocument();
            if (document == null) return;
            
            String searchString = getQuickFindModel().getSearchString();
            
            if (searchString == null || searchString.length() == 0) return;
            
            // The arguments are in the order string, case flag, wrap flag, scope; this matches the
            // setters used in search.
            FindTextParameter param = new FindTextParameter(searchString, getQuickFindModel().isCaseSensitive(), getQuickFindModel().isWrapSearch(), FindTextParameter.SCOPE_DOCUMENT);
            
            if (!document.findNext(param))
            {
                JOptionPane.showMessageDialog(this.application.getView(), "Search completed. No matches found.");
            }
        }
        catch (Exception e)
        {
            this.application.getLog().logError("Unexpected error",e); 
        }
    }
    
    public void findPrevious()
    {
        try
        {
            Document document = this.application.getView().getActiveDocument();
            if (document == null) return;
            
            String searchString = getQuickFindModel().getSearchString();
            
            if (searchString == null || searchString.length() == 0) return;
            
            FindTextParameter param = new FindTextParameter(searchString, getQuickFindModel().isCaseSensitive(), getQuickFindModel().isWrapSearch(), FindTextParameter.SCOPE_DOCUMENT);
            
            if (!document.findPrevious(param))
            {
                JOptionPane.showMessageDialog(this.application.getView(), "Search completed. No matches found.");  
            }
        }
        catch (Exception e)
        {
            this.application.getLog().logError("Unexpected error",e); 
        }
    }

    /**
     * The model is fetched from the application on each call instead of being kept in a field.
     */
    private QuickFindModel getQuickFindModel()
    {
       return this.application.getModel().getQuickFindModel(); 
    }
}
