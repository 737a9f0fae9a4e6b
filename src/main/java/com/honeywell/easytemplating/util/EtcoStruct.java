/*
 * Gathers FilePair entries and BBinding objects into two lists that only grow. There is no
 * removal, so entries accumulate in call order. Both getters return fresh copies, so a caller
 * cannot change the internal lists, but the elements themselves are shared.
 */
package com.honeywell.easytemplating.util;

import java.util.ArrayList;
import java.util.List;

import javax.baja.ui.BBinding;

public class EtcoStruct {
	
	private List<FilePair> etcoFiles = null;
	private List<BBinding> bindings = null;
	
	public EtcoStruct()
	{
		etcoFiles = new ArrayList<FilePair>();
		bindings = new ArrayList<BBinding>();		
	}

	/**
	 * @param newPopupFileObject the etco file to add
	 */
	public void addEtcoFiles(FilePair newPopupFileObject) {
		this.etcoFiles.add(newPopupFileObject);
	}

	/**
	 * @param newBindings the bindings to add
	 */
	public void addBindings(List<BBinding> newBindings) {
		// Appends in the given order and keeps duplicates. A null list fails with
		// NullPointerException from addAll.
		this.bindings.addAll(newBindings);
	}

	/**
	 * @return the etcoFiles
	 */
	public FilePair[] getEtcoFiles() {
		return etcoFiles.toArray(new FilePair[0]);
	}

	/**
	 * @return the bindings
	 */
	public List<BBinding> getBindings() {
		
		return new ArrayList<BBinding>(this.bindings);
	}
}
