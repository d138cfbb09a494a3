/*
 * Validates a message with the invalid field length check switched on, takes the
 * INVALID_FIELD_LENGTH problem it reports and applies the quick fix for that problem to the
 * document, checking the description and the trimmed text.
 */
package com.eldera.sevenedit.view.frames.validator.quickfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldera.sevenedit.db.Schema;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;
import com.eldera.sevenedit.db.tables.io.bin.TableFileFactory;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.frames.validator.model.Problem;
import com.eldera.sevenedit.view.frames.validator.model.Validator;
import com.eldera.sevenedit.view.frames.validator.model.ValidatorOptions;
import com.eldera.sevenedit.view.frames.validator.model.ValidatorOptions.Option;

import java.io.File;

import org.junit.jupiter.api.Test;

class TrimToValidLengthQuickFixTest {

	@Test
	void tooLongValueIsReportedAndTheQuickFixTrimsIt() throws Exception {
		Schema schema = new Schema(new DefinitionFileFactory(new File("data/models/models.dfn")),
				new TableFileFactory(new File("data/tables/tables.tbl")), "2.5", "");
		// PID-8 holds "FF", two characters; the fix's description gives 1 as the valid length, and
		// after applying it the field reads "F".
		Document document = new Document("MSH|^~\\&|A|B|C|D|20240101||ADT^A01^ADT_A01|X1|P|2.5\n"
				+ "EVN|A01|20240101\nPID|1||123||DOE^JOHN||19800101|FF\nPV1|1|I");
		document.setSchema(schema);
		ValidatorOptions options = new ValidatorOptions();
		options.set(Option.INVALID_FIELD_LENGTH, true);
		Validator validator = new Validator();
		validator.setDefinitionFactory(schema);
		validator.setOptions(options);
		validator.validate(document.getCurrentMessage().getText());

		// The loop keeps the last matching problem; if none is reported, problem stays null and
		// getElementName throws.
		Problem problem = null;
		for (Problem p : validator.getProblems()) {
			if (p.getCode() == Problem.Type.INVALID_FIELD_LENGTH) {
				problem = p;
			}
		}
		assertEquals("PID-8", problem.getElementName());
		// The first constructor argument and the argument to apply are null here; this case needs
		// neither.
		TrimToValidLengthQuickFix fix = new TrimToValidLengthQuickFix(null, document, problem);
		assertEquals("Trim to length (1)", fix.getDescription());
		assertTrue(fix.apply(null));
		// The whole message text is passed as the failure message, so a failing run shows what the
		// fix produced.
		assertTrue(document.getCurrentMessage().getText().contains("||19800101|F\n"), document.getCurrentMessage().getText());
	}
}
