/*
 * Rewrites a PX file in place. The file's XML is parsed into an XElem tree and walked depth first,
 * and inside each EasyBindingCanvasPane element the elements named Picture are renamed to
 * EasyPicture. The whole tree is then written back to the same file, whether or not anything
 * changed. update turns the number of changed panes into an Optional that is empty when the number
 * is zero, so an already converted file reports nothing.
 */
package com.honeywell.easybinding.updatepx.easypictureupdater.px.parser;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Optional;
import java.util.logging.Logger;

import javax.baja.file.types.text.BPxFile;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XWriter;

/**
 * Parser is a task executor, which executes the PX file Parse
 * 
 */
public class PxUpdateParser {

	/**
	 * static logging generics
	 */
	private static final String LOG_PREFIX = PxUpdateParser.class.getSimpleName();
	private static final Logger log = Logger.getLogger(PxUpdateParser.class.getSimpleName());

	private static final String EB_CANVAS_PANE_TYPENAME = "EasyBindingCanvasPane";
	private static final String NEW_PROPERTY_TYPE = "EasyPicture";
	private static final String OLD_PROPERTY_TYPE = "Picture";
	
	// do not allow this class to be initialize and block the creation of an object
	private PxUpdateParser() {
	};

	/**
	 * Method to simplify the consumption of the update method
	 * @param toUpdate the file to process
	 * @return Optional with length of updated entries, empty if nothing has been changed
	 * @throws Exception will come from XML Parser
	 */
	public static Optional<Integer> update(final BPxFile toUpdate) throws Exception {

		// A null file counts as nothing to update rather than as an error.
		if (null == toUpdate) {
			return Optional.empty();
		}
		
		int updated = parse(toUpdate);
		if (updated > 0) {
			return Optional.of(updated);
		} else {
			return Optional.empty();
		}
	}

	/**
	 * Updating the XML structure, by looking for XML elements and update the NAME
	 * of EasyBindingCanvasPane subelements, from "Picture" to "EasyPicture" 
	 * 
	 * @param toUpdate the file to parse
	 * @return number of EasyBindingCanvasPane elements that have been updated
	 * @throws Exception any exception that can come from the XML Parser
	 */
	private static int parse(final BPxFile toUpdate) throws Exception {

		// getting the input and preparing parser with it
		InputStream inputStream = toUpdate.getInputStream();
		XParser parser = XParser.make(inputStream);

		// and let's parse
		XElem root = parser.parse();

		log.info("=======================================================================================================");
		
		int updatedElements = findAndUpdate(root);

		log.info("=======================================================================================================");

		// writing the output back in the file
		OutputStream outputStream = toUpdate.getOutputStream();
		// The tree is written back even when updatedElements is 0, so the file is rewritten on
		// every run.
		XWriter writer = new XWriter(outputStream);
		root.write(writer);

		// flush and close the resources
		writer.flush();
		writer.close();

		return updatedElements;
	}
	
	/**
	 * Returns how many canvas panes at or below element had at least one Picture element renamed;
	 * a pane with three Picture elements adds 1, not 3.
	 */
	private static int findAndUpdate(XElem element) {
		
		int updatedElementCount=0;
		
		if (null == element) {
			
			log.warning(()-> MessageFormat.format("{0}.findAndUpdate(): cannot process element due it is null!", LOG_PREFIX));
			return updatedElementCount;
		}
		// first we need to find out if this is a leaf
        XElem[] children = element.elems();
        
        // not going any deeper
        if (children.length == 0) {
        	// The leaf check comes before the name check, so a canvas pane without child elements
        	// is never counted.
        	log.fine(()-> MessageFormat.format("{0}.findAndUpdate(): {1} is a leaf element", LOG_PREFIX, element ));
        	return updatedElementCount;
        }

        // looking for EasyBindingCanvasPane
        if (element.name().equals(EB_CANVAS_PANE_TYPENAME)) {
        	
        	// getting all occurrences of Picture elements
        	XElem[] oldProperties = element.elems(OLD_PROPERTY_TYPE);
        	
        	log.info(()-> MessageFormat.format("{0}.findAndUpdate(): Found {1} entries to updated!", LOG_PREFIX, oldProperties.length ));

        	// if empty stop here and return ...
        	if (oldProperties.length == 0) {
        		// seems we are done or we run this already
        		log.info(()-> MessageFormat.format("{0}.findAndUpdate(): Entry already updated!", LOG_PREFIX));
        		// A pane with no Picture elements, such as one converted on an earlier run,
        		// contributes 0 and its descendants are not searched.
        		return updatedElementCount;
        	}

        	// updating all
        	for (XElem e: oldProperties) {
        		// Renaming changes the parsed tree in place; the change reaches the file only when
        		// parse writes the root.
        		e.setName(NEW_PROPERTY_TYPE);
        	}
        			
			// count this pane as updated
        	updatedElementCount++;

        	// Returning here means elements nested inside a matching pane are never searched, so a
        	// pane inside another pane is not visited.
        	log.info(()-> MessageFormat.format("{0}.findAndUpdate(): process: {1}", LOG_PREFIX, element ));
        	// done caching the element and updated the name (mutator)
        	return updatedElementCount;
        }

        // continue processing the child elements ...
		for (XElem child : children) {
			// A non-matching element with children returns the sum of its subtrees' counts.
			updatedElementCount += findAndUpdate(child);
		}

		return updatedElementCount;
	}
}
