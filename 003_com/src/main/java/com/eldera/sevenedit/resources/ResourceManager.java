/*
 * Maps symbolic names to classpath image paths and loads those images on demand as Swing icons.
 * Each loaded icon is kept in a static map, so later requests for the same path return the same
 * instance. Callers either pass one of the path constants to getImageIcon, or pass a bare file
 * name to getIcon, which prepends the package's resource folder and delegates to getImageIcon.
 * getImage goes one step further and unwraps the AWT Image. The one static cache is shared by all
 * three lookups and is emptied only by flushCache. A failed lookup yields null rather than an
 * exception, so callers must be ready for a null icon or image.
 */
package com.eldera.sevenedit.resources;

import java.awt.Image;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Holds only static members and is used through the class name. Each constant below is an absolute
 * classpath path starting with a slash, so getResource resolves it from the classpath root rather
 * than relative to this class's package.
 */
public class ResourceManager {

    /**
     * Keyed by the exact path string passed to getImageIcon, so two different strings naming the
     * same file get separate entries, while two constants with identical text share one. Entries
     * are added only after an icon is built and are removed only by flushCache, so the map grows
     * with every distinct path that loads.
     */
    private static Map<String, ImageIcon> _iconsCache = new HashMap<String, ImageIcon>();

    // Diff

    public static final String FILE_1_ICON                      = "/com/eldera/sevenedit/resources/diff/file-1.png";
    /**
     * Icons in the diff subfolder. getIcon reaches them when the subfolder is part of the name:
     * diff/file-2.png produces exactly this constant's text and so uses the same cache entry.
     */
    public static final String FILE_2_ICON                      = "/com/eldera/sevenedit/resources/diff/file-2.png";
    public static final String LINE_VIEW_ICON                   = "/com/eldera/sevenedit/resources/diff/line-view.png";
    public static final String SIDE_VIEW_ICON                   = "/com/eldera/sevenedit/resources/diff/side-view.png";
    /**
     * From here on, apart from the sender entries, the paths sit directly in the resources folder,
     * so each one equals getIcon called with just its file name. The extension is part of both the
     * key and the file name, so a .gif entry and a .png entry cannot be swapped without renaming
     * the file.
     */
    public static final String APP_ICON                         = "/com/eldera/sevenedit/resources/appicon.png";
    public static final String DOCUMENT_ICON                    = "/com/eldera/sevenedit/resources/document.png";
    public static final String WINDOW_ICON                      = "/com/eldera/sevenedit/resources/window.png";
    public static final String BATCH_ICON                       = "/com/eldera/sevenedit/resources/batch.gif";
    public static final String MESSAGE_ICON                     = "/com/eldera/sevenedit/resources/message.gif";
    public static final String MESSAGE_EMPTY_ICON               = "/com/eldera/sevenedit/resources/message-empty.gif";
    public static final String SEGMENT_ICON                     = "/com/eldera/sevenedit/resources/segment.gif";
    public static final String SEGMENT_GREEN_ICON               = "/com/eldera/sevenedit/resources/segment-green.gif";
    public static final String SEGMENT_EMPTY_ICON               = "/com/eldera/sevenedit/resources/segment-empty.gif";
    public static final String SEGMENT_ARRAY_ICON               = "/com/eldera/sevenedit/resources/segment-array.gif";
    public static final String SEGMENT_ARRAY_EMPTY_ICON         = "/com/eldera/sevenedit/resources/segment-array-empty.gif";
    public static final String SEGMENT_GROUP_ICON               = "/com/eldera/sevenedit/resources/segment-group.gif";
    public static final String SEGMENT_GROUP_EMPTY_ICON         = "/com/eldera/sevenedit/resources/segment-group-empty.gif";
    public static final String SEGMENT_CHOICE_ICON              = "/com/eldera/sevenedit/resources/segment_choice.gif";
    public static final String SEGMENT_CHOICE_EMPTY_ICON        = "/com/eldera/sevenedit/resources/segment_choice_empty.gif";
    public static final String FIELD_COMPOSITE_ICON             = "/com/eldera/sevenedit/resources/field-comp.gif";
    public static final String FIELD_COMPOSITE_ADD              = "/com/eldera/sevenedit/resources/field-comp-add.gif";
    public static final String FIELD_COMPOSITE_REMOVE           = "/com/eldera/sevenedit/resources/field-comp-remove.gif";
    public static final String FIELD_COMPOSITE_EMPTY_ICON       = "/com/eldera/sevenedit/resources/field-comp-empty.gif";
    public static final String FIELD_COMPOSITE_ARRAY_ICON       = "/com/eldera/sevenedit/resources/field-comp-array.gif";
    public static final String FIELD_COMPOSITE_ARRAY_EMPTY_ICON = "/com/eldera/sevenedit/resources/field-comp-array-empty.gif";
    public static final String FIELD_PRIMITIVE_ICON             = "/com/eldera/sevenedit/resources/field-prim.gif";
    public static final String FIELD_PRIMITIVE_EMPTY_ICON       = "/com/eldera/sevenedit/resources/field-prim-empty.gif";

    /**
     * Adding an icon needs only a constant here and a file at that path, because nothing links the
     * constants to loaded icons except the cache inside getImageIcon.
     */
    public static final String FILE_OPEN_ICON                   = "/com/eldera/sevenedit/resources/file-open.png";
    /**
     * ABOUT_ICON_48, INFO_48_ICON and KEYS_48_ICON sit in the same folder as the small icons.
     * Nothing here scales images, so each icon appears at the size its file has.
     */
    public static final String ABOUT_ICON_48                    = "/com/eldera/sevenedit/resources/about-48.png";
    public static final String DOCUMENT_NEW_ICON                = "/com/eldera/sevenedit/resources/document_new.png";
    public static final String SAVE_ICON                        = "/com/eldera/sevenedit/resources/save.png";
    public static final String SAVE_DISABLED_ICON               = "/com/eldera/sevenedit/resources/save_disabled.png";
    public static final String SAVE_AS_ICON                     = "/com/eldera/sevenedit/resources/save_as.png";
    public static final String SAVE_AS_DISABLED_ICON            = "/com/eldera/sevenedit/resources/save_as_disabled.png";
    public static final String DELETE_ICON                      = "/com/eldera/sevenedit/resources/delete.png";
    public static final String WRENCH_ICON                      = "/com/eldera/sevenedit/resources/wrench.png";
    public static final String PENCIL_ICON                      = "/com/eldera/sevenedit/resources/pencil.png";
    public static final String PENCIL2_ICON                     = "/com/eldera/sevenedit/resources/pencil2.png";
    public static final String GARBAGE_ICON                     = "/com/eldera/sevenedit/resources/garbage.png";
    public static final String ADD2_ICON                        = "/com/eldera/sevenedit/resources/add2.png";
    public static final String EDIT_ICON                        = "/com/eldera/sevenedit/resources/edit.png";
    public static final String NAV_RIGHT_BLUE__ICON             = "/com/eldera/sevenedit/resources/nav_right_blue.png";
    public static final String COLLAPSE_ALL_ICON                = "/com/eldera/sevenedit/resources/collapse-all.png";
    public static final String HAMMER_ICON                      = "/com/eldera/sevenedit/resources/hammer.png";
    public static final String TOOLBOX_ICON                     = "/com/eldera/sevenedit/resources/toolbox.png";
    public static final String WORKPLACE_EDIT_ICON              = "/com/eldera/sevenedit/resources/workplace_edit.png";
    public static final String SEGMENT_ADD_ICON                 = "/com/eldera/sevenedit/resources/segment_add.gif";
    public static final String SEGMENT_ADD_BEFORE_ICON          = "/com/eldera/sevenedit/resources/segment_add_before.gif";
    public static final String SEGMENT_ADD_AFTER_ICON           = "/com/eldera/sevenedit/resources/segment_add_after.gif";
    public static final String SEGMENT_DELETE_ICON              = "/com/eldera/sevenedit/resources/segment_delete.gif";
    public static final String UNDO_ICON                        = "/com/eldera/sevenedit/resources/undo.png";
    public static final String UNDO_DISABLED_ICON               = "/com/eldera/sevenedit/resources/undo_disabled.png";
    public static final String REDO_ICON                        = "/com/eldera/sevenedit/resources/redo.png";
    public static final String REDO_DISABLED_ICON               = "/com/eldera/sevenedit/resources/redo_disabled.png";
    public static final String TEXT_SEGMENT__ICON               = "/com/eldera/sevenedit/resources/text.gif";
    public static final String REFRESH_ICON                     = "/com/eldera/sevenedit/resources/refresh.png";
    public static final String DATA_PICKER_ICON                 = "/com/eldera/sevenedit/resources/date_picker.png";
    public static final String WINDOW_TIME_ICON                 = "/com/eldera/sevenedit/resources/window_time.png";
    public static final String WINDOW_DOCUMENT_ICON             = "/com/eldera/sevenedit/resources/window-document.png";
    public static final String WINDOW_EDITOR_ICON               = "/com/eldera/sevenedit/resources/window_edit.png";
    public static final String WINDOW_BATCH_ICON                = "/com/eldera/sevenedit/resources/window-batch.gif";
    public static final String WINDOW_MESSAGE_ICON              = "/com/eldera/sevenedit/resources/window-message.gif";
    public static final String WINDOW_SEGMENT_ICON              = "/com/eldera/sevenedit/resources/window-segment.gif";
    public static final String WINDOW_FIELD_ICON                = "/com/eldera/sevenedit/resources/window-field.gif";
    public static final String PRINT_ICON                       = "/com/eldera/sevenedit/resources/printer3.png";
    public static final String PRINT_DISABLED_ICON              = "/com/eldera/sevenedit/resources/print_disabled.png";
    public static final String FIND_ICON                        = "/com/eldera/sevenedit/resources/find.png";
    public static final String FIND_DISABLED_ICON               = "/com/eldera/sevenedit/resources/find_disabled.png";
    public static final String FIND_PREVIOUS_ICON               = "/com/eldera/sevenedit/resources/find_previous.png";
    public static final String FIND_NEXT_ICON                   = "/com/eldera/sevenedit/resources/find_next.png";
    public static final String VIEW_PREVIOUS_ICON               = "/com/eldera/sevenedit/resources/view_previous.png";
    public static final String VIEW_PREVIOUS_DISABLED_ICON      = "/com/eldera/sevenedit/resources/view_previous_disabled.png";
    public static final String VIEW_NEXT_ICON                   = "/com/eldera/sevenedit/resources/view_next.png";
    public static final String VIEW_NEXT_DISABLED_ICON          = "/com/eldera/sevenedit/resources/view_next_disabled.png";
    public static final String ARROW_DOWN_GREEN_ICON            = "/com/eldera/sevenedit/resources/arrow_down_green.png";
    public static final String ARROW_UP_GREEN_ICON              = "/com/eldera/sevenedit/resources/arrow_up_green.png";
    public static final String QUESTION_AND_ANSWER_ICON         = "/com/eldera/sevenedit/resources/question_and_answer.png";
    public static final String QUESTION_AND_ANSWER_BIG_ICON     = "/com/eldera/sevenedit/resources/qa_big.png";
    public static final String HELP_ICON                        = "/com/eldera/sevenedit/resources/help.png";
    public static final String HELP2_ICON                       = "/com/eldera/sevenedit/resources/help2.png";
    public static final String HL7_FILE_ICON                    = "/com/eldera/sevenedit/resources/hl7-file.gif";
    public static final String CUT_ICON                         = "/com/eldera/sevenedit/resources/cut.png";
    public static final String CUT_DISABLED_ICON                = "/com/eldera/sevenedit/resources/cut_disabled.png";
    public static final String COPY_ICON                        = "/com/eldera/sevenedit/resources/copy.png";
    public static final String COPY_DISABLED_ICON               = "/com/eldera/sevenedit/resources/copy_disabled.png";
    public static final String PASTE_ICON                       = "/com/eldera/sevenedit/resources/paste.png";
    public static final String PASTE_DISABLED_ICON              = "/com/eldera/sevenedit/resources/paste_disabled.png";
    public static final String MESSAGE_ADD_ICON                 = "/com/eldera/sevenedit/resources/message_add.gif";
    public static final String MESSAGE_REMOVE_ICON              = "/com/eldera/sevenedit/resources/message_remove.gif";
    public static final String MESSAGE_ADD_BEFORE_ICON          = "/com/eldera/sevenedit/resources/message_add_before.gif";
    public static final String MESSAGE_ADD_AFTER_ICON           = "/com/eldera/sevenedit/resources/message_add_after.gif";
    public static final String OPEN_CLIPBOARD_ICON              = "/com/eldera/sevenedit/resources/open-clipboard.gif";
    public static final String IMPORT_ICON                      = "/com/eldera/sevenedit/resources/import1.png";
    public static final String EXPORT_ICON                      = "/com/eldera/sevenedit/resources/export2.png";
    /**
     * RECEIVE_ICON repeats IMPORT_ICON's path, and SEND_ICON repeats EXPORT_ICON's. Because the
     * cache is keyed by path text, asking for either name of a pair after the other returns the
     * same ImageIcon object. Replacing the file changes both names; giving one name its own image
     * means changing its path string.
     */
    public static final String RECEIVE_ICON                     = "/com/eldera/sevenedit/resources/import1.png";
    public static final String SEND_ICON                        = "/com/eldera/sevenedit/resources/export2.png";
    public static final String INBOX_IN_ICON                    = "/com/eldera/sevenedit/resources/inbox_into.png";
    public static final String OUTBOX_OUT_ICON                  = "/com/eldera/sevenedit/resources/outbox_out.png";
    /**
     * These three live in a sender subfolder, so getIcon needs sender/ in front of the file name
     * to reach them.
     */
    public static final String NODE_ADD_ICON                    = "/com/eldera/sevenedit/resources/sender/node_add.png";
    public static final String NODE_EDIT_ICON                   = "/com/eldera/sevenedit/resources/sender/node_edit.png";
    public static final String NODE_DELETE_ICON                 = "/com/eldera/sevenedit/resources/sender/node_delete.png";
    public static final String FOLDER_DOCUMENT_ICON             = "/com/eldera/sevenedit/resources/folder_document.png";
    public static final String REMOVE_LINE_ICON                 = "/com/eldera/sevenedit/resources/remove_line.png";
    public static final String REMOVE_ALL_LINES_ICON            = "/com/eldera/sevenedit/resources/remove_finished.png";
    public static final String PLAY_ICON                        = "/com/eldera/sevenedit/resources/media_play_green.png";
    public static final String ARROW_UP_BLUE_ICON               = "/com/eldera/sevenedit/resources/arrow_up_blue.png";
    public static final String ARROW_DOWN_BLUE_ICON             = "/com/eldera/sevenedit/resources/arrow_down_blue.png";
    public static final String STOP_ICON                        = "/com/eldera/sevenedit/resources/media_stop_red.png";
    public static final String SEP2_ICON                        = "/com/eldera/sevenedit/resources/sep2.gif";
    public static final String CHECK_ICON                       = "/com/eldera/sevenedit/resources/check2.png";
    public static final String PLAY_SMALL_GREEN_ICON            = "/com/eldera/sevenedit/resources/play_small_green.png";
    public static final String ERROR_SMALL_ICON                 = "/com/eldera/sevenedit/resources/error_small.gif";
    public static final String DELETE_SMALL_ICON                = "/com/eldera/sevenedit/resources/delete_small.gif";
    public static final String DOCUMENT_CHECK_RED_ICON          = "/com/eldera/sevenedit/resources/document_check_red.gif";
    public static final String TREE_ICON                        = "/com/eldera/sevenedit/resources/tree.gif";
    public static final String WARNING_ICON                     = "/com/eldera/sevenedit/resources/warning.png";
    public static final String WARNING_SMALL_ICON               = "/com/eldera/sevenedit/resources/warning_small.gif";
    public static final String LIGHTBULB_YELLOW_ICON            = "/com/eldera/sevenedit/resources/lightbulb_yellow.png";
    public static final String LIGHTBULB_RED_ICON               = "/com/eldera/sevenedit/resources/lightbulb_red.png";
    public static final String BULLET_YELLOW_ICON               = "/com/eldera/sevenedit/resources/bullet_ball_yellow.png";
    public static final String BULLET_RED_ICON                  = "/com/eldera/sevenedit/resources/bullet_ball_red.png";
    public static final String BULLET_SQUARE_YELLOW_ICON        = "/com/eldera/sevenedit/resources/bullet_square_yellow.png";
    public static final String BULLET_SQUARE_RED_ICON           = "/com/eldera/sevenedit/resources/bullet_square_red.png";
    public static final String FORM_BLUE_ICON                   = "/com/eldera/sevenedit/resources/form_blue.png";
    public static final String FORM_BLUE_ADD_ICON               = "/com/eldera/sevenedit/resources/form_blue_add.png";
    public static final String FORM_BLUE_EDIT_ICON              = "/com/eldera/sevenedit/resources/form_blue_edit.png";
    public static final String FORM_BLUE_DELETE_ICON            = "/com/eldera/sevenedit/resources/form_blue_delete.png";
    public static final String REGISTRATION_ICON                = "/com/eldera/sevenedit/resources/registration.png";
    public static final String INFO_48_ICON                     = "/com/eldera/sevenedit/resources/information-48.png";
    public static final String TABLE_ADD_ICON                   = "/com/eldera/sevenedit/resources/table_add.png";
    public static final String TABLE_DELETE_ICON                = "/com/eldera/sevenedit/resources/table_delete.png";
    public static final String ROW_ADD_ICON                     = "/com/eldera/sevenedit/resources/row_add.png";
    public static final String ROW_DELETE_ICON                  = "/com/eldera/sevenedit/resources/row_delete.png";
    public static final String TABLES_EDIT_ICON                 = "/com/eldera/sevenedit/resources/tables_edit.png";
    public static final String DEFINITIONS_EDIT_ICON            = "/com/eldera/sevenedit/resources/index_edit.png";
    public static final String DIFF_TOOL_ICON                   = "/com/eldera/sevenedit/resources/diff_tool.png";
    public static final String KEYS_48_ICON                     = "/com/eldera/sevenedit/resources/keys_48.png";
    public static final String FILTER_ICON                      = "/com/eldera/sevenedit/resources/filter.png";
    public static final String FILTER2_ICON                     = "/com/eldera/sevenedit/resources/filter2.png";
    public static final String DOCUMENT_OUT_ICON                = "/com/eldera/sevenedit/resources/document_out.png";
    /**
     * Has no _ICON suffix, like the NAV_ constants below, yet it is a path of the same form and
     * works with getImageIcon like every other constant.
     */
    public static final String DOCUMENT_INTO                    = "/com/eldera/sevenedit/resources/document_into.png";

    public static final String NAV_BEGINNING                    = "/com/eldera/sevenedit/resources/navigate_beginning.png";
    public static final String NAV_END                          = "/com/eldera/sevenedit/resources/navigate_end.png";
    public static final String NAV_LEFT                         = "/com/eldera/sevenedit/resources/navigate_left.png";
    public static final String NAV_RIGHT                        = "/com/eldera/sevenedit/resources/navigate_right.png";
    public static final String WATCH_ICON                       = "/com/eldera/sevenedit/resources/watch.png";
    public static final String WATCH_ADD_ICON                   = "/com/eldera/sevenedit/resources/watch_add.png";
    public static final String WATCH_DISABLED_ICON              = "/com/eldera/sevenedit/resources/watch_disabled.png";
    public static final String EXCEL_ICON                       = "/com/eldera/sevenedit/resources/excel.png";
    public static final String XML_DOCUMENT_ICON                = "/com/eldera/sevenedit/resources/xml_doc.png";
    public static final String VIEW_ICON                        = "/com/eldera/sevenedit/resources/view.png";
    public static final String TEXT_VIEW_ICON                   = "/com/eldera/sevenedit/resources/text_view.png";
    public static final String TEXT_VIEW_DISABLED_ICON          = "/com/eldera/sevenedit/resources/text_view_disabled.png";
    public static final String SORT_ICON                        = "/com/eldera/sevenedit/resources/sort_az_descending.png";
    public static final String REMOVE_ICON                      = "/com/eldera/sevenedit/resources/remove.png";
    public static final String NOTES_ICON                       = "/com/eldera/sevenedit/resources/document_edit.png";
    public static final String TREE2_ICON                       = "/com/eldera/sevenedit/resources/text_tree.png";    


    /**
     * Returns the cached icon for a path, loading and caching it on the first request. For
     * example, the first call with SAVE_ICON finds no entry, resolves the path on the classpath,
     * builds an ImageIcon and stores it. A second call returns that stored object without touching
     * the classpath.
     */
    public static ImageIcon getImageIcon(String key) {
        try {
            // A hit returns the stored instance itself, so every caller asking for one path shares
            // one ImageIcon. A caller that replaces that icon's image therefore changes it for all
            // the others too.
            if ( _iconsCache.containsKey(key) ) {
                return _iconsCache.get(key);
            }
            // Class.getResource returns null when nothing exists at the path. ImageIcon cannot be
            // built from a null URL, so that case throws, the exception is caught below, and null
            // is returned.
            ImageIcon icon = new ImageIcon( ResourceManager.class.getResource( key ) );
            // Storing only after construction means a failed path is never cached. Each later call
            // for it repeats the classpath lookup and returns null again.
            _iconsCache.put(key, icon);
            return icon;
        }
        catch(Exception ex) {
            // Every failure collapses to null with no logging or rethrow. A path that does not
            // resolve therefore shows up only as a missing icon wherever the caller uses the
            // result.
            return null;
        }
    }

    // Icon by file name in this package, e.g. getIcon("help.png") for HELP_ICON.
    public static ImageIcon getIcon(String name) {
        // Passing one of the full path constants here would put the folder prefix twice, as
        // /com/eldera/sevenedit/resources//com/eldera/..., which does not match that constant's
        // resource. Full constants go to getImageIcon directly.
        return getImageIcon("/com/eldera/sevenedit/resources/" + name);
    }

    /**
     * Unwraps the Image from the cached icon, so repeated calls with one name return the image
     * held by that same shared ImageIcon. Because the lookup goes through getIcon, a constant
     * passed here meets the same doubled prefix.
     */
    public static Image getImage(String name) {
        ImageIcon icon = getIcon(name);
        // A failed lookup passes through as null instead of raising an exception, matching
        // getImageIcon.
        return icon == null ? null : icon.getImage();
    }

    /**
     * Clearing drops only the map's references. Icons already returned stay usable by whoever
     * holds them, but the next request for any path reads the file again and yields a new
     * ImageIcon, distinct from the earlier ones.
     */
    public static void flushCache() {
        _iconsCache.clear();
    }
}
