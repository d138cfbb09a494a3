/*
 * Reparses the current message of the active document and hands the result to that message's
 * structure model. The order is parse, setStructure, fireStructureChanged, then expandDefaultPath.
 * Observers see the new tree before default expansion applies, and that expansion happens only
 * when no expansion state was kept. Any exception is logged and swallowed; because setStructure
 * comes after parse, a parse failure leaves the previous structure in place.
 */
package com.eldera.sevenedit.structure.message.model;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.model.data.Data;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.structure.dparser.message.MSxStructure;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MessageStructureRefresher {

    private static Logger log = Logger.getLogger("com.eldera.sevenedit");
    
    Application application;
    
    public MessageStructureRefresher(Application application) {
        this.application = application;
    }
    
    public void refresh() {
        try {
            Document document = application.getModel().getActiveDocument();
            if (document != null && document.getCurrentMessage() != null) {
                Message message = document.getCurrentMessage();
                MessageStructureModel structureModel = message.getMessageStructureModel();
                 
                MSxStructure structure = new MSxStructure(new Data(message.getData()));
                structure.setDefinitionFactory(application.getModel().getDefinitionFactory());
                // Both version keys yield null when absent from the configuration.
                structure.setDefaultVersion(application.getConfig().getString("default.version", null));
                structure.setForcedVersion(application.getConfig().getString("forced.version", null));
                structure.parse();
                
                structureModel.setStructure(structure);
                
                structureModel.fireStructureChanged();
                structureModel.expandDefaultPath();
            }
        } catch (Exception e) {
            log.log(Level.SEVERE, "Unexpected error.", e);
        }
    }

    /**
     * Returns a shallow copy of a path list, or null for null, for callers that must not share the
     * list a model holds.
     */
    public static List<String> copy(List<String> elements) {
        return elements != null ? new ArrayList<String>(elements) : null;
    }
}
