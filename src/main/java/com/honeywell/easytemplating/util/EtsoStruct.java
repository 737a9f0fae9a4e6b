/*
 * Gathers FilePair entries and BBinding objects into two lists that only grow, keeping them in
 * call order. Both getters return new containers (an array and an ArrayList), so a caller cannot
 * alter the internal lists, though the elements are shared.
 */
package com.honeywell.easytemplating.util;

import java.util.ArrayList;
import java.util.List;

import javax.baja.ui.BBinding;

public class EtsoStruct {
	
	private List<FilePair> etsoFiles = null;
	private List<BBinding> bindings = null;
	
	public EtsoStruct()
	{
		etsoFiles = new ArrayList<FilePair>();
		bindings = new ArrayList<BBinding>();		
	}

	/**
	 * @param newPopupFileObject the etso file to add
	 */
	public void addEtsoFiles(FilePair newPopupFileObject) {
		this.etsoFiles.add(newPopupFileObject);
	}

	/**
	 * @param newBindings the bindings to add
	 */
	public void addBindings(List<BBinding> newBindings) {
		// Duplicates are kept. Passing null makes addAll throw NullPointerException.
		this.bindings.addAll(newBindings);
	}

	/**
	 * @return the etsoFiles
	 */
	public FilePair[] getEtsoFiles() {
		return etsoFiles.toArray(new FilePair[0]);
	}

	/**
	 * @return the bindings
	 */
	public List<BBinding> getBindings() {
		
		return new ArrayList<BBinding>(this.bindings);
	}
}
