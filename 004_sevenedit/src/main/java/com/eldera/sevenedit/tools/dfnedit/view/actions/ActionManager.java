/*
 * Holds each editor action as one shared static instance and keeps their enabled state in step
 * with the editor model. refresh first disables every action that depends on the model, then turns
 * them back on in stages: file-level actions once a definition file model exists, and per-item
 * actions once a version model is selected, according to which message, segment or field is
 * selected. One inner observer watches the editor model, the current file model and that file's
 * selected version model. When the file or the version is swapped, the observer moves its
 * registration from the previous model to the current one and calls refresh. getInstance creates
 * the singleton lazily, and the observer receives editor events only after setModel has been
 * called.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions;

import com.eldera.sevenedit.tools.dfnedit.model.DefinitionEditorModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionEditorModelEvent;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileModelEvent;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileVersionModel;
import com.eldera.sevenedit.tools.dfnedit.view.actions.field.AddFieldDefinitionAction;
import com.eldera.sevenedit.tools.dfnedit.view.actions.field.DuplicateFieldDefinitionAction;
import com.eldera.sevenedit.tools.dfnedit.view.actions.field.EditFieldDefinitionAction;
import com.eldera.sevenedit.tools.dfnedit.view.actions.field.RemoveFieldDefinitionAction;
import com.eldera.sevenedit.tools.dfnedit.view.actions.message.AddMessageDefinitionAction;
import com.eldera.sevenedit.tools.dfnedit.view.actions.message.DuplicateMessageDefinitionAction;
import com.eldera.sevenedit.tools.dfnedit.view.actions.message.EditMessageDefinitionAction;
import com.eldera.sevenedit.tools.dfnedit.view.actions.message.OpenMessageDefinitionAction;
import com.eldera.sevenedit.tools.dfnedit.view.actions.message.RemoveMessageDefinitionAction;
import com.eldera.sevenedit.tools.dfnedit.view.actions.segment.AddSegmentDefinitionAction;
import com.eldera.sevenedit.tools.dfnedit.view.actions.segment.DuplicateSegmentDefinitionAction;
import com.eldera.sevenedit.tools.dfnedit.view.actions.segment.EditSegmentDefinitionAction;
import com.eldera.sevenedit.tools.dfnedit.view.actions.segment.RemoveSegmentDefinitionAction;

import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;

/**
 * Gestor de acciones.
 *
 */
public class ActionManager
{

	/**
	 * Menus and toolbars that use these fields share one Action object each, so a setEnabled call
	 * here changes every control built from that action.
	 */
	public final static Action	NEW_FILE					= new NewFileAction();
	public final static Action	OPEN_FILE					= new OpenFileAction();
	public final static Action	IMPORT_FORMAT_1X			= new ImportFormat1xAction();
	public final static Action	SAVE						= new SaveAction();
	public final static Action	SAVE_AS						= new SaveAsAction();
	public final static Action	CLOSE_FILE					= new CloseFileAction();
	public final static Action	EXIT						= new ExitAction();

	/**
	 * refresh never touches NEW_FILE, OPEN_FILE, IMPORT_FORMAT_1X, EXIT, RESET_LAYOUT or the four
	 * SHOW_* actions, so they keep whatever state their constructors gave them.
	 */
	public final static Action	RESET_LAYOUT				= new ResetLayoutAction();

	public final static Action	SEARCH						= new SearchAction();
	public final static Action	OPEN_MESSAGE_DEFINITION		= new OpenMessageDefinitionAction();
	public final static Action	OPEN_SEGMENT_DEFINITION		= new OpenSegmentDefinitionAction();
	public final static Action	OPEN_FIELD_DEFINITION		= new OpenFieldDefinitionAction();
	public final static Action	ADD_MESSAGE_DEFINITION		= new AddMessageDefinitionAction();
	public final static Action	DUPLICATE_MESSAGE_DEFINITION= new DuplicateMessageDefinitionAction();
	public final static Action	RENAME_MESSAGE_DEFINITION	= new EditMessageDefinitionAction();
	public final static Action	REMOVE_MESSAGE_DEFINITION	= new RemoveMessageDefinitionAction();
	
	public final static Action	ADD_FIELD_DEFINITION		= new AddFieldDefinitionAction();
	public final static Action	DUPLICATE_FIELD_DEFINITION	= new DuplicateFieldDefinitionAction();
	public final static Action	EDIT_FIELD_DEFINITION		= new EditFieldDefinitionAction();
	public final static Action	REMOVE_FIELD_DEFINITION		= new RemoveFieldDefinitionAction();
	
	public final static Action	SHOW_MESSAGE_DEFINITIONS_FRAME	= new ShowMessageDefinitionsFrameAction();
	public final static Action	SHOW_SEGMENT_DEFINITIONS_FRAME	= new ShowSegmentDefinitionsFrameAction();
	public final static Action	SHOW_FIELD_DEFINITIONS_FRAME	= new ShowFieldDefinitionsFrameAction();
	public final static Action	SHOW_SEARCH_FRAME				= new ShowSearchFrameAction();
	
	public final static Action	GENERATE_REPORT				= new GenerateReportAction();
	public final static Action	EXPORT_DEFINITIONS			= new ExportDefinitionsAction();
	public final static Action	IMPORT_DEFINITIONS			= new ImportDefinitionsAction();
	
	public static AddSegmentDefinitionAction	ADD_SEGMENT_DEFINITION		= new AddSegmentDefinitionAction();
	public static DuplicateSegmentDefinitionAction	DUPLICATE_SEGMENT_DEFINITION	= new DuplicateSegmentDefinitionAction();
	public static EditSegmentDefinitionAction	EDIT_SEGMENT_DEFINITION		= new EditSegmentDefinitionAction();
	public static RemoveSegmentDefinitionAction	REMOVE_SEGMENT_DEFINITION	= new RemoveSegmentDefinitionAction();
	
	/**
	 * Created only by getInstance.
	 */
	static ActionManager 	_instance;
	/**
	 * The same observer object is added to every watched model, so deleteObserver removes exactly
	 * the object that addObserver registered.
	 */
	ThisObserver			_observer	= new ThisObserver();
	
	/**
	 * Null until setModel is called; refresh treats null as no model and leaves every action it
	 * manages disabled.
	 */
	DefinitionEditorModel	model;

	private ActionManager()
	{
	}
	
	/**
	 * The first call creates the instance and refreshes at once; model is still null then, so
	 * every managed action starts disabled.
	 */
	public static ActionManager getInstance()
	{
		if(_instance == null)
		{
			_instance = new ActionManager();
			_instance.refresh();
		}
		return _instance;
	}
	
	/**
	 * Example: a file is open, a version is selected, and a segment is selected but no message or
	 * field. This ends with SAVE, SAVE_AS, CLOSE_FILE, SEARCH, GENERATE_REPORT, IMPORT/EXPORT, all
	 * three ADD actions and the four segment item actions enabled, while the message and field
	 * item actions stay disabled.
	 */
	public void refresh()
	{
		SAVE.setEnabled(false);
		SAVE_AS.setEnabled(false);
		CLOSE_FILE.setEnabled(false);
		
		SEARCH.setEnabled(false);
		
		GENERATE_REPORT.setEnabled(false);
		OPEN_MESSAGE_DEFINITION.setEnabled(false);

		/* Acciones de mensajes */
		ADD_MESSAGE_DEFINITION.setEnabled(false);
		DUPLICATE_MESSAGE_DEFINITION.setEnabled(false);
		RENAME_MESSAGE_DEFINITION.setEnabled(false);
		REMOVE_MESSAGE_DEFINITION.setEnabled(false);
		
		/* Acciones de segmentos */
		OPEN_SEGMENT_DEFINITION.setEnabled(false);
		ADD_SEGMENT_DEFINITION.setEnabled(false);
		DUPLICATE_SEGMENT_DEFINITION.setEnabled(false);
		EDIT_SEGMENT_DEFINITION.setEnabled(false);
		REMOVE_SEGMENT_DEFINITION.setEnabled(false);
	
		/* Acciones de campos */
		OPEN_FIELD_DEFINITION.setEnabled(false);
		ADD_FIELD_DEFINITION.setEnabled(false);
		DUPLICATE_FIELD_DEFINITION.setEnabled(false);
		EDIT_FIELD_DEFINITION.setEnabled(false);
		REMOVE_FIELD_DEFINITION.setEnabled(false);

		// Both conditions already check for a null model, so these two stay correct when the early
		// returns below fire.
		IMPORT_DEFINITIONS.setEnabled(getModel() != null && getModel().getDefinitionFileModel() != null);
		EXPORT_DEFINITIONS.setEnabled(getModel() != null && getModel().getDefinitionFileModel() != null);
		
		// Without an editor model, everything disabled above stays disabled.
		if (getModel() == null)
			return;
		
		SAVE.setEnabled(getModel().getDefinitionFileModel() != null);
		SAVE_AS.setEnabled(getModel().getDefinitionFileModel() != null);
		CLOSE_FILE.setEnabled(getModel().getDefinitionFileModel() != null);
		SEARCH.setEnabled(getModel().getDefinitionFileModel() != null);
		GENERATE_REPORT.setEnabled(getModel().getDefinitionFileModel() != null);
		
		// With no file open, the per-item actions keep the disabled state set at the top.
		if (getModel().getDefinitionFileModel() == null) return;
		DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();
		
		// With no selected version even the ADD actions stay disabled, because every per-item
		// action needs a version.
		if (versionModel == null) return;
		
		// Adding needs only a selected version. Open, duplicate, rename and remove also need a
		// selected message definition.
		ADD_MESSAGE_DEFINITION.setEnabled(true);
		OPEN_MESSAGE_DEFINITION.setEnabled(versionModel.getSelectedMessageDefinition() != null);
		DUPLICATE_MESSAGE_DEFINITION.setEnabled(versionModel.getSelectedMessageDefinition() != null);
		RENAME_MESSAGE_DEFINITION.setEnabled(versionModel.getSelectedMessageDefinition() != null);
		REMOVE_MESSAGE_DEFINITION.setEnabled(versionModel.getSelectedMessageDefinition() != null);
		ADD_SEGMENT_DEFINITION.setEnabled(true);
		OPEN_SEGMENT_DEFINITION.setEnabled(versionModel.getSelectedSegmentDefinition() != null);
		DUPLICATE_SEGMENT_DEFINITION.setEnabled(versionModel.getSelectedSegmentDefinition() != null);
		EDIT_SEGMENT_DEFINITION.setEnabled(versionModel.getSelectedSegmentDefinition() != null);
		REMOVE_SEGMENT_DEFINITION.setEnabled(versionModel.getSelectedSegmentDefinition() != null);

		
		ADD_FIELD_DEFINITION.setEnabled(true);
		DUPLICATE_FIELD_DEFINITION.setEnabled(versionModel.getSelectedFieldDefinition() != null);
		OPEN_FIELD_DEFINITION.setEnabled(versionModel.getSelectedFieldDefinition() != null);
		EDIT_FIELD_DEFINITION.setEnabled(versionModel.getSelectedFieldDefinition() != null);
		REMOVE_FIELD_DEFINITION.setEnabled(versionModel.getSelectedFieldDefinition() != null);
	}
	
	/**
	 * Dispatches on the type of the Observable. Editor-model events may swap the file model, and
	 * file-model events may swap the selected version. Any notification from a version model, such
	 * as a selection change, just re-evaluates the enabled states.
	 */
	class ThisObserver implements Observer
	{

		@Override
		public void update(Observable o, Object arg)
		{
			try
			{
				if(o instanceof DefinitionEditorModel)
				{
					// The cast expects editor models to pass a DefinitionEditorModelEvent. Any
					// other argument throws ClassCastException, which the catch below prints, and
					// the action states are left as they were.
					DefinitionEditorModelEvent event = (DefinitionEditorModelEvent) arg;
					// 2: cambio del modelo de archivo de definiciones
					if(event.getId() == 2)
						handleDefinitionFileModelChanged(event);
				}
				else if(o instanceof DefinitionFileModel)
				{
					DefinitionFileModelEvent event = (DefinitionFileModelEvent) arg;
					// 8: cambio del modelo de versión seleccionado
					if(event.getId() == 8)
						handleSelectedVersionModelChanged(event);
				}
				else if(o instanceof DefinitionFileVersionModel)
				{
					refresh();
				}
			}
			catch(Exception e)
			{
				// Exceptions from the casts or from refresh are printed here and do not propagate
				// back into the model that sent the notification.
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Either model may be null, for example when the first file is opened or a file is closed; the
	 * null checks in register and unregister handle both sides.
	 */
	private void handleDefinitionFileModelChanged(DefinitionEditorModelEvent event)
	{
		// Desregistrar
		unregister((DefinitionFileModel)event.get("previous.model"));
		
		// Registrar
		register((DefinitionFileModel)event.get("current.model"));
		
		refresh();
	}
	
	/**
	 * Moves the observer from the previous selected version to the current one, so refresh is
	 * driven by the version now being edited.
	 */
	private void handleSelectedVersionModelChanged(DefinitionFileModelEvent event)
	{
		// Desregistrar
		unregister((DefinitionFileVersionModel)event.get("previous.model"));
		
		// Registrar
		register((DefinitionFileVersionModel)event.get("current.model"));
		
		refresh();
	}
	
	/**
	 * Also detaches the file's selected version, because register attached to both. It uses
	 * whichever version is selected at the moment of the call.
	 */
	private void unregister(DefinitionFileModel model)
	{
		if(model != null)
		{
			model.deleteObserver(_observer);
			unregister(model.getSelectedVersionModel());
		}
	}
	
	private void register(DefinitionFileModel model)
	{
		if(model != null)
		{
			model.addObserver(_observer);
			register(model.getSelectedVersionModel());
		}
	}
	
	/**
	 * Calling deleteObserver on an Observable that never had this observer has no effect.
	 */
	private void unregister(DefinitionFileVersionModel model)
	{
		if(model != null)
			model.deleteObserver(_observer);
	}

	/**
	 * java.util.Observable ignores an observer that is already registered, so repeated
	 * registration does not produce duplicate updates.
	 */
	private void register(DefinitionFileVersionModel model)
	{
		if(model != null)
			model.addObserver(_observer);
	}

	public DefinitionEditorModel getModel()
	{
		return model;
	}

	/**
	 * Attaches the observer to the editor model only. It does not register the file model that
	 * model currently holds and does not call refresh, so action states change on the next editor
	 * event or the next explicit refresh.
	 */
	public void setModel(DefinitionEditorModel model)
	{
		this.model = model;
		if(model != null)
			model.addObserver(_observer);
	}
}
