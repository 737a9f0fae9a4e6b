/*
 * Provides a table widget that paints its header and cells itself: text is placed by per-column
 * alignment and left padding, images are centred, edit and delete action icons are shifted
 * sideways, and column 0 can show checkboxes tied to a shared bulk-deploy header checkbox. The
 * one-argument constructor sets up plain rendering. The three-argument one also gives the cell
 * renderer this table and its model, and stores the bulk checkbox and location widget that
 * checkbox painting needs. Painting also changes state: the header and checkbox renderers read and
 * toggle the boolean flags that callers set through the setters, so those flags must be set before
 * a repaint. Rows are replaced through setRowData and read back either from the selection or from
 * the checkbox images in column 0.
 */
package com.honeywell.easytemplating.widgets;

import com.honeywell.easytemplating.logger.EasyTemplatingLogger;
import com.honeywell.easytemplating.util.EasyTemplatingOrdPairHelper;
import com.honeywell.easytemplating.util.EasyTemplatingWBConst;
import com.tridium.ui.theme.Theme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.DefaultTableModel;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableHeaderRenderer;
import javax.baja.ui.table.TableSelection;

@NiagaraType
@NiagaraProperty(
  	  name = "handleCellClick",
  	  type = "boolean",
  	  defaultValue = "false",
  	  flags = Flags.HIDDEN
  	)
public class BEasyTable extends BTable
{
  
	
    /**
     * Constructor.
     */
    public BEasyTable(String[] headerName) 
    {
    	// The model is built from the header names, so the column count equals headerName.length.
    	// setTableStructure sizes the alignment and padding arrays to the same length, which keeps
    	// every lookup by header.column or cell.column in range.
    	super(new DefaultTableModel(headerName));    
        setTableStructure(headerName);
    }

    public boolean isHeaderClicked() {
		return headerClicked;
	}

	public void setHeaderClicked(boolean headerClicked) {
		this.headerClicked = headerClicked;
	}
	
	public boolean isNormalExecutionMode() {
		return normalExecutionMode;
	}

	public void setNormalExecutionMode(boolean normalExecutionMode) {
		this.normalExecutionMode = normalExecutionMode;
	}

	public boolean isUncheckRowHappen() {
		return uncheckRowHappen;
	}

	public void setUncheckRowHappen(boolean uncheckRowHappen) {
		this.uncheckRowHappen = uncheckRowHappen;
	}

	public boolean isUncheckRowHappen1() {
		return uncheckRowHappen1;
	}

	public void setUncheckRowHappen1(boolean uncheckRowHappen1) {
		this.uncheckRowHappen1 = uncheckRowHappen1;
	}

	public BCheckBox getBulkDeploy() {
		return bulkDeploy;
	}

	public void setBulkDeploy(BCheckBox bulkDeploy) {
		this.bulkDeploy = bulkDeploy;
	}

	public int getClickedRowNo() {
		return clickedRowNo;
	}

	public void setClickedRowNo(int clickedRowNo) {
		this.clickedRowNo = clickedRowNo;
	}

	public int getHeaderColNo() {
		return headerColNo;
	}

	public void setHeaderColNo(int headerColNo) {
		this.headerColNo = headerColNo;
	}


	public boolean isThreadExecuted() {
		return threadExecuted;
	}

	public void setThreadExecuted(boolean threadExecuted) {
		this.threadExecuted = threadExecuted;
	}

	public String getFirstColumnHeader() {
		return firstColumnHeader;
	}

	public void setFirstColumnHeader(String firstColumnHeader) {
		this.firstColumnHeader = firstColumnHeader;
	}

	public boolean isNonHeaderClick() {
		return nonHeaderClick;
	}

	public void setNonHeaderClick(boolean nonHeaderClick) {
		this.nonHeaderClick = nonHeaderClick;
	}
	
	////////////////////////////////////////////////////////////////
	// handleCellClick
	////////////////////////////////////////////////////////////////

	/**
	* Slot for the <code>handleCellClick</code> property.
	* @see com.honeywell.easytemplating.widgets.BEasyTable#getHandleCellClick  getHandleCellClick
	* @see com.honeywell.easytemplating.widgets.BEasyTable#setHandleCellClick  setHandleCellClick
	*/
	public static final Property handleCellClick = newProperty(Flags.HIDDEN, false, null);

	/**
	* Get the <code>handleCellClick</code> property.
	* @see com.honeywell.easytemplating.widgets.BEasyTable#handleCellClick
	*/
	public boolean getHandleCellClick() { return getBoolean(handleCellClick); }

	/**
	* Set the <code>handleCellClick</code> property.
	* @see com.honeywell.easytemplating.widgets.BEasyTable#handleCellClick
	*/
	public void setHandleCellClick(boolean v) { setBoolean(handleCellClick, v, null); }

	//endregion Property "handleCellClick"

	//region Type

	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BEasyTable.class);
  
    /**
     * Constructor.
     */
    public BEasyTable(String[] headerName, BCheckBox cbBulkDeploy , BSelectLocationWidget locationWidget) 
    {
    	// Rendering is set up after super has created the model, because setTableStructure1 hands
    	// this table to the cell renderer and that renderer captures getModel() when it is built.
    	super(new DefaultTableModel(headerName));
    	
        setTableStructure1(headerName);
        
        setBulkDeploy(cbBulkDeploy);

        // Checkbox painting calls setCurrentBindingLocOrds on this widget whenever
        // uncheckRowHappen is set.
        this.locationWidget = locationWidget;
    }

    /////////////////////////////////////////////////////////////////
    // Methods
    /////////////////////////////////////////////////////////////////

    private void setTableStructure(String[] headerName)
    {
    	setHeaderRenderer(new EasyTableHeaderRenderer());
        setCellRenderer(new EasyTableCellRenderer());

        setMultipleSelection(false);
        setOptionsButtonVisible(false);
   
        setHscrollBarVisible(false);
        
        setHgridVisible(false);
        setVgridVisible(false);
        
        setColorRows(true);
        setOddRowColor(COLOR_TABLE_ODD_ROW);
        setEvenRowColor(COLOR_TABLE_EVEN_ROW);
        
        // Column 0 is left-aligned and every other column is centred; with three headers this
        // gives {LEFT, CENTER, CENTER}.
        int[] defaultHeaderAlignment = new int[headerName.length];
        
        for(int i=0;i<defaultHeaderAlignment.length;i++)
        {
        	if(i==0)
        	{
        		defaultHeaderAlignment[i] = LEFT_ALIGNMENT;
        	}
        	else
        	{
        		defaultHeaderAlignment[i] = CENTER_ALIGNMENT;
        	}
        	
        }
        
        setHeaderAlignment(defaultHeaderAlignment);
        
        // Column 0 gets 13.0 and the rest get 5.0; with three headers this gives {13.0, 5.0, 5.0}.
        double[] defaultHeaderLeftPadding = new double[headerName.length];
        
        for(int i=0;i<defaultHeaderLeftPadding.length;i++)
        {
        	if(i==0)
        	{
        		defaultHeaderLeftPadding[i] = DEFAULT_HEADER_LEFT_PADDING_COL_ZERO;
        	}
        	else
        	{
        		defaultHeaderLeftPadding[i] = DEFAULT_HEADER_LEFT_PADDING;
        	}
        	
        }
        
        setHeaderLeftPadding(defaultHeaderLeftPadding);
        // The same array also sets cell padding. Both setters clone it, so header and cell padding
        // hold separate copies.
        setCellLeftPadding(defaultHeaderLeftPadding);
    }
    
    private void setTableStructure1(String[] headerName)
    {
    	setHeaderRenderer(new EasyTableHeaderRenderer());
        setCellRenderer(new EasyTableCellRenderer(this));
        
        setMultipleSelection(false);
        setOptionsButtonVisible(false);
        
        setHscrollBarVisible(false);
        
        setHgridVisible(false);
        setVgridVisible(false);
        
        setColorRows(true);
        setOddRowColor(COLOR_TABLE_ODD_ROW);
        setEvenRowColor(COLOR_TABLE_EVEN_ROW);
        
        int[] defaultHeaderAlignment = new int[headerName.length];
        
        for(int i=0;i<defaultHeaderAlignment.length;i++)
        {
        	if(i==0)
        	{
        		defaultHeaderAlignment[i] = LEFT_ALIGNMENT;
        	}
        	else
        	{
        		defaultHeaderAlignment[i] = CENTER_ALIGNMENT;
        	}
        	
        }
        
        setHeaderAlignment(defaultHeaderAlignment);
        
        double[] defaultHeaderLeftPadding = new double[headerName.length];
        
        for(int i=0;i<defaultHeaderLeftPadding.length;i++)
        {
        	if(i==0)
        	{
        		defaultHeaderLeftPadding[i] = DEFAULT_HEADER_LEFT_PADDING_COL_ZERO;
        	}
        	else
        	{
        		defaultHeaderLeftPadding[i] = DEFAULT_HEADER_LEFT_PADDING;
        	}
        	
        }
        
        setHeaderLeftPadding(defaultHeaderLeftPadding);
        setCellLeftPadding(defaultHeaderLeftPadding);
    }

    public void setNoSelection()
    {
        // The installed selection reports isSelected false for every row, so rows are not painted
        // as selected.
        setSelection(new EasyTableSelection());
    }

    public void setHeaderAlignment(int[] alignment)
    {
        // The array is cloned, so later changes to the caller's array do not affect painting.
        headerAlignment = alignment.clone();
    }

    public void setHeaderLeftPadding(double[] padding)
    {
        headerLeftPadding = padding.clone();
    }

    public void setCellLeftPadding(double[] padding)
    {
        cellLeftPadding = padding.clone();
    }

    /**
     * When this is set, both header and cell preferred widths are read from it by column index, so
     * it needs one entry per column.
     */
    public void setColumnPreferredWidth(double[] width)
    {
    	columnPreferredWidth = width.clone();
    }
    
    public Object[] getSelectedRow()
    {
    	int index = getSelection().getRow();
    	// A negative row means nothing is selected, and an empty array is returned instead of
    	// querying the model.
    	if (index<0) return new Object[0];
    	return getModel().getRowValues(index);
    }
    
    public List<Object[]> getSelectedRows()
    {
    	List<Object[]> result = new ArrayList<Object[]>();
    	int[] indexes = getSelection().getRows();
    	for (int index : indexes)
    		result.add(getModel().getRowValues(index));
    	return result;
    }
    
    public List<Object[]> getSelectedCheckboxRows()
    {
    	DefaultTableModel model = (DefaultTableModel)getModel();
    	List<Object[]> result = new ArrayList<Object[]>();
    	// Only column 0 is scanned. index is advanced for every value, checkbox or not, so it
    	// always matches the row number. A row counts as selected when its checkbox image equals
    	// CHECKBOX_SELECTED; the image is the only state checked.
    	Object[] checkboxes = model.getColumnValues(0);
    	int index = 0;
    	for (Object checkBox : checkboxes)
    	{
    		if (checkBox instanceof BCheckBox) {
    			BCheckBox tempBox = (BCheckBox) checkBox;
    			if (tempBox.getImage().equals(EasyTemplatingWBConst.CHECKBOX_SELECTED))
    				result.add(model.getRowValues(index));
    		}
    		index++;
    	}
    	return result;
    }
    

	public Object[] getRowByRowNum() {
		// Uses the row number set by setClickedRowNo; it starts at -1.
		return getModel().getRowValues(getClickedRowNo());
	} 
	
    public void setRowData(List<List<Object>> rows)
    {
    	// Clearing the selection before removing the rows leaves no selection pointing at a row
    	// that is about to disappear.
    	getSelection().deselectAll();
    	DefaultTableModel model = (DefaultTableModel)getModel();
    	model.removeAllRows();
    	for (int i = 0; i < rows.size(); i++)
    		model.addRow(rows.get(i));
    }
    

    /////////////////////////////////////////////////////////////////
    // Classes
    /////////////////////////////////////////////////////////////////

    public class EasyTableHeaderRenderer extends TableHeaderRenderer
    {
        public BBrush getBackground(Header header) { return COLOR_TABLE_HEADER; }

        /**
         * The header takes the cell height, so the header and the rows share one height.
         */
        public double getHeaderHeight() { return getCellRenderer().getCellHeight(); }
        
        public double getPreferredHeaderWidth(Header header)
        {
            if(columnPreferredWidth == null)
                return super.getPreferredHeaderWidth(header);
            else
            	return columnPreferredWidth[header.column];
        }

        public void paintHeader(Graphics g, Header header)
        {
        	Theme.table().paintHeaderBackground(g, header, getBackground(header));
        	
            String s = String.valueOf(header.name);
            g.setBrush(getForeground(header));
            g.setFont(FONT_TABLE_HEADER);
            
            // The branches are tried in order: centre, right, checkbox column, padding, then a
            // fixed x of 4. All text baselines are the theme header font ascent plus 6. Centring
            // example: header width 100 and text width 40 give x = 30. Column 0 is LEFT by
            // construction, so it can reach the checkbox branch.
            if((headerAlignment != null) && (headerAlignment[header.column] == CENTER_ALIGNMENT))
            {
            	double x = (header.width - FONT_TABLE_HEADER.width(s))/DOUBLE_TWO;
            	g.drawString(s, x, Theme.table().getHeaderFont().getAscent()+DOUBLE_SIX);
            }
            else if((headerAlignment != null) && (headerAlignment[header.column] == RIGHT_ALIGNMENT))
            {
            	double x = header.width - FONT_TABLE_HEADER.width(s);
            	g.drawString(s, x, Theme.table().getHeaderFont().getAscent()+DOUBLE_SIX);
            }
            else if(header.column == INT_ZERO && "Checkbox".equals(getFirstColumnHeader())) {
            	// Needs headerLeftPadding to be non-null and bulkDeploy to be set; only the
            	// three-argument constructor sets bulkDeploy.
            	headerCheckboxCellRenderer(g, headerLeftPadding[header.column]);
            }
            else if(headerLeftPadding != null)
            {
            	double x = headerLeftPadding[header.column];
            	g.drawString(s, x, Theme.table().getHeaderFont().getAscent()+DOUBLE_SIX);
            }
            else
            {
	            g.drawString(s, DOUBLE_FOUR, Theme.table().getHeaderFont().getAscent()+DOUBLE_SIX);
            }
            

            // The sort icon is painted after the text, so it is drawn on top.
            if (getTable().getSortColumn() == header.column)
            {
                boolean ascending = getTable().isSortAscending();
                Theme.table().paintSortIcon(g, header, ascending);
            }
            
        }
        
        /**
         * First, if uncheckRowHappen1 is set and the bulk box shows selected, the box is switched
         * to unselected, its action is invoked, and uncheckRowHappen is set so that row checkboxes
         * are then painted from the preserve map. Otherwise the toggle rules in
         * renderIfNonLastSearchHappend apply. The image is read again after these steps because
         * they may have changed it. It is drawn at padding + 8 and ascent - 4. A pending header
         * click invokes the action once and is then cleared, so one click acts on a single paint.
         */
        private void headerCheckboxCellRenderer(Graphics g, double leftPadding) {
        	double x = leftPadding;
        	
        	BImage image = getBulkDeploy().getImage();
        	
        	if (isUncheckRowHappen1() && getBulkDeploy().getImage().equals(EasyTemplatingWBConst.CHECKBOX_SELECTED)) {
        		
        		getBulkDeploy().setImage(EasyTemplatingWBConst.CHECKBOX_UNSELECTED);
        		
        		getBulkDeploy().doInvokeAction();
        		
        		setUncheckRowHappen(true);
        	} else {
        		renderIfNonLastSearchHappend(image);
        	}
        	
        	image = getBulkDeploy().getImage();
        	
        	g.drawImage(image, 
              	x+8, 
              	Theme.table().getHeaderFont().getAscent()-4);
        	
        	if(isHeaderClicked()) {
        		getBulkDeploy().doInvokeAction();

        		setHeaderClicked(false);
        	}
        	
        	
        }

		/**
		 * The image passed in is the one read before any change on this paint. Normal mode
		 * together with a non-header click forces the box to unselected. Otherwise a click on
		 * header column 0 flips the image: unselected becomes selected and selected becomes
		 * unselected. headerClicked is not cleared here; the caller clears it after drawing.
		 */
		private void renderIfNonLastSearchHappend(BImage image) {
			if ( isNormalExecutionMode() && isNonHeaderClick()) {
    			
    			// Keeping unselected image during execution or select row execution when header checkbox is unselected. 
    			getBulkDeploy().setImage(EasyTemplatingWBConst.CHECKBOX_UNSELECTED);
    		} else if(getHeaderColNo() == INT_ZERO && isHeaderClicked() && image.equals(EasyTemplatingWBConst.CHECKBOX_UNSELECTED)) {
    			
    			getBulkDeploy().setImage(EasyTemplatingWBConst.CHECKBOX_SELECTED);
    		} else if(getHeaderColNo() == INT_ZERO && isHeaderClicked() && image.equals(EasyTemplatingWBConst.CHECKBOX_SELECTED)) {
    			
    			getBulkDeploy().setImage(EasyTemplatingWBConst.CHECKBOX_UNSELECTED);
    		}
		}
    }

    /**
     * The no-argument constructor leaves easyTable and model null, and checkbox painting reads
     * both of them.
     */
    private class EasyTableCellRenderer extends TableCellRenderer
    {
    	
    	private BEasyTable easyTable;
    	private DefaultTableModel model;
    	
    	public EasyTableCellRenderer() {}

    	public EasyTableCellRenderer(BEasyTable table)
        {
            this.easyTable = table;
            this.model = (DefaultTableModel) table.getModel();
        }
    	
		public BFont getFont(Cell cell) { return FONT_TABLE_CELL; }

		public double getPreferredCellWidth(Cell cell)
        {
            if(columnPreferredWidth == null)
                return super.getPreferredCellWidth(cell);
            else
            	return columnPreferredWidth[cell.column];
        }
	    
        public void paintCell(Graphics g, Cell cell)
        {
            paintCellBackground(g, cell);
            
            if (cell.selected)
                g.setBrush(getSelectionForeground(cell));
            else
                g.setBrush(getForeground(cell));
        
            // The first image is centred and a second one is drawn to its right with a gap of 2.
            // Example: cell width 40 and 16-pixel images give x = 12 for the first and 12 + 16 + 2
            // = 30 for the second.
            if (cell.value instanceof BImage[]) {
            {
               BImage[] images = (BImage[])cell.value;
               if (images.length > INT_ZERO)
               {
                    double x = (cell.width - images[INT_ZERO].getWidth()) / DOUBLE_TWO;
                    double y = (cell.height - images[INT_ZERO].getHeight()) / DOUBLE_TWO;
                    g.drawImage(images[INT_ZERO], x, y);
                    if (images.length > INT_ONE)
                        g.drawImage(images[INT_ONE], x + images[INT_ZERO].getWidth() + DOUBLE_TWO, y);
               }
            }
            }
            else if (cell.value instanceof BCheckBox && "Checkbox".equals(getFirstColumnHeader()))  
            {
            	checkboxCellRenderer(g, cell);
            }
            else if (cell.value instanceof EasyGridAction)
            {
            	processEasyGridAction(g, cell);
            }
            else if (cell.value instanceof BImage)
            {
                BImage image = (BImage)cell.value;
                double x = (cell.width - image.getWidth())/DOUBLE_TWO;
                double y = (cell.height - image.getHeight())/DOUBLE_TWO;
                g.drawImage((BImage) cell.value, x, y);
            }    
            else
            {
		        if(cellLeftPadding != null)
		        {
		        	BFont font = getFont(cell);
		        	String s = getCellText(cell);
	            	double x = cellLeftPadding[cell.column];
	            	g.setFont(font);
	            	// The baseline is centred vertically by (height + ascent - descent) / 2.
	            	// Example: height 20, ascent 12 and descent 3 give 14.5.
	            	g.drawString(s, x, (cell.height + font.getAscent() - font.getDescent()) / DOUBLE_TWO);
				}
	            else
	            {
	            	super.paintCell(g, cell);
	            }
            }
        }

		/**
		 * The icon is centred and then moved 15 right for "edit" and 15 left for "delete"; other
		 * action names stay centred. Example: cell width 60 and icon width 16 give 22 when
		 * centred, 37 for edit and 7 for delete.
		 */
		private void processEasyGridAction(Graphics g, Cell cell) {
			EasyGridAction gridAction = (EasyGridAction)cell.value;
			
			BImage image = gridAction.getActionButtonImage();
            
			double x = (cell.width - image.getWidth())/DOUBLE_TWO;
            double y = (cell.height - image.getHeight())/DOUBLE_TWO;
            
            if(gridAction.getActionName().equals(ACTION_NAME_EDIT)) {
            	x = x + ACTION_COL_PADDING;
            } else if(gridAction.getActionName().equals(ACTION_NAME_DELETE)) {
            	x = x - ACTION_COL_PADDING;
            }
            
            g.drawImage(image, x, y);
		}
		
		
		private void checkboxCellRenderer(Graphics g, Cell cell) {
			BCheckBox bCheckBox = (BCheckBox)cell.value;
       	 
            try
            {
            	
            	
            	// In this mode the next column must hold an EasyTemplatingOrdPairHelper. The box
            	// is shown as selected exactly when that helper's formatted ord is a key in
            	// preserve. The location widget is refreshed once for every checkbox cell painted.
            	if (isUncheckRowHappen())
            	{
            		EasyTemplatingOrdPairHelper etOrdPairHelper = ((EasyTemplatingOrdPairHelper) model.getValueAt(cell.row, cell.column+1));
	            	if (preserve.containsKey(etOrdPairHelper.getFormattedOrd()))
	            	{
	            		bCheckBox.setImage(EasyTemplatingWBConst.CHECKBOX_SELECTED);
	            	}
	            	else
	            	{
	            		bCheckBox.setImage(EasyTemplatingWBConst.CHECKBOX_UNSELECTED);
	            	}
	            	locationWidget.setCurrentBindingLocOrds();
            	} else {
            		renderNonSearchedRowCheckbox(cell, bCheckBox);
            	}
                    
                
            	BImage image = bCheckBox.getImage();

                double x = (cell.width - image.getWidth())/DOUBLE_TWO;
                double y = (cell.height - image.getHeight())/DOUBLE_TWO;
                g.drawImage(image, x, y);
                
                // The pending thread is started when a selected checkbox cell paints and is then
                // nulled, so it is never started twice; a second start would throw
                // IllegalThreadStateException.
                if(updateBindingLocThread != null && cell.selected)
                {
                	updateBindingLocThread.start();
                	
                	updateBindingLocThread = null;
                } 
            }
            catch(Exception ex)
            {
            	ex.printStackTrace();
            	EasyTemplatingLogger.infoWithException("Failed to render the table checkboxes:: ", ex);
            }
		}

		/**
		 * The first stage is driven by the header: when header column 0 is active outside normal
		 * mode, the row follows the bulk box. With the bulk box selected, the row turns on only if
		 * canSelectSingleUnresolvedOrd is true. With it unselected, the row turns off and
		 * headerClicked is cleared. The second stage handles a selected row in normal mode: with
		 * the flag true an unselected box turns on, and with it false a selected box turns off.
		 */
		private void renderNonSearchedRowCheckbox(Cell cell, BCheckBox bCheckBox) {
			if(easyTable.canSelectSingleUnresolvedOrd
    				&& isHeaderCheckBoxSelectCondition() 
    				&& getBulkDeploy().getImage().equals(EasyTemplatingWBConst.CHECKBOX_SELECTED)) {
    			
    			bCheckBox.setImage(EasyTemplatingWBConst.CHECKBOX_SELECTED); 
    		} else if(isHeaderCheckBoxSelectCondition() && getBulkDeploy().getImage().equals(EasyTemplatingWBConst.CHECKBOX_UNSELECTED)) {
    			
    			bCheckBox.setImage(EasyTemplatingWBConst.CHECKBOX_UNSELECTED); 
    			
    			setHeaderClicked(false);
    		} 
			
        	if(validateForUnSelected(cell, bCheckBox)) {
        		
        		bCheckBox.setImage(EasyTemplatingWBConst.CHECKBOX_UNSELECTED);
        	} else if(validateForSelected(cell, bCheckBox)) {
        		
        		bCheckBox.setImage(EasyTemplatingWBConst.CHECKBOX_SELECTED);
        	} 
		}

		private boolean validateForUnSelected(Cell cell, BCheckBox bCheckBox) {
			return !easyTable.canSelectSingleUnresolvedOrd
					&& isNonHeaderCheckboxSelectCondition(cell)
					&& bCheckBox.getImage().equals(EasyTemplatingWBConst.CHECKBOX_SELECTED);
		}

		private boolean validateForSelected(Cell cell, BCheckBox bCheckBox) {
			return easyTable.canSelectSingleUnresolvedOrd
					&& isNonHeaderCheckboxSelectCondition(cell)
					&& bCheckBox.getImage().equals(EasyTemplatingWBConst.CHECKBOX_UNSELECTED);
		}

		private boolean isHeaderCheckBoxSelectCondition() {
			// True only after setHeaderColNo(0) and outside normal execution mode.
			return getHeaderColNo() == INT_ZERO && !isNormalExecutionMode();
		}

		private boolean isNonHeaderCheckboxSelectCondition(Cell cell) {
			// Requires threadExecuted, normal mode, no pending header click, and the cell being
			// selected.
			return isThreadExecuted() &&
					isNormalExecutionMode() && 
    					  !isHeaderClicked() && cell.selected;
		}
    }

    public class EasyTableSelection extends TableSelection
    {
        public boolean isSelected(int row) { return false; }
    }
    
    /**
     * Set only by the three-argument constructor; checkbox painting reads it when uncheckRowHappen
     * is set.
     */
    public BSelectLocationWidget locationWidget;
    
    /**
     * Only the keys, which are formatted ords, are consulted when painting checkboxes.
     */
    public Map<String, String> preserve = new HashMap<String, String>();
    
    /**
     * Decides which way a row click flips a checkbox, and whether a selected bulk box can turn
     * rows on.
     */
    public boolean canSelectSingleUnresolvedOrd = true;

    /**
     * A null array means no per-column setting: alignment falls back to padding, and widths fall
     * back to the superclass.
     */
    private int[] headerAlignment = null;
    private double[] headerLeftPadding = null;
    private double[] cellLeftPadding = null;
    private double[] columnPreferredWidth = null;

    private static final BFont FONT_TABLE_HEADER = BFont.make("Verdana", 12);
    private static final BFont FONT_TABLE_CELL = FONT_TABLE_HEADER;

    private static final BBrush COLOR_TABLE_HEADER = BBrush.make("#D9D9D9");
    private static final BBrush COLOR_TABLE_ODD_ROW = BBrush.make("#F2F2F2");
    private static final BBrush COLOR_TABLE_EVEN_ROW = BColor.white.toBrush();
    
    private static final double DOUBLE_TWO = 2.0;
    
    private static final int INT_ZERO = 0;
    
    private static final int INT_ONE = 1;
    
    private static final int INT_TWO = 2;
    
    private static final int INT_FOUR = 4;
    
    private static final int INT_EIGHT = 8;
    
    private static final double DOUBLE_SIX = 6.0;
    
    private static final double ACTION_COL_PADDING = 15.0;
    
    private static final String ACTION_NAME_EDIT = "edit";
    
    private static final String ACTION_NAME_DELETE = "delete";
    
    private static final double DOUBLE_FOUR = 4.0;
    
    private static final double DEFAULT_HEADER_LEFT_PADDING_COL_ZERO = 13.0;
    
    private static final double DEFAULT_HEADER_LEFT_PADDING = 5.0;
	
	
	// Images

	public static final BImage IMAGE_CHECK = BImage.make("module://icons/x16/check.png");
	public static final BImage IMAGE_WARNING = BImage.make("module://icons/x16/warning.png");
	public static final BImage IMAGE_DELETE = BImage.make("module://easyTemplating/icons/delete.png");
	public static final BImage IMAGE_EDIT = BImage.make("module://icons/x16/edit.png");
	public static final BImage IMAGE_X = BImage.make("module://icons/x16/delete.png");
    
    /**
     * Values stored in headerAlignment. Only CENTER and RIGHT are tested, so any other value
     * paints by padding.
     */
    public static final int LEFT_ALIGNMENT = 0;
    public static final int CENTER_ALIGNMENT = 1;
    public static final int RIGHT_ALIGNMENT = 2;
    
    public static final String IMAGE_WARNING_TEXT = "warning.png";
    
    /**
     * Cleared by header painting after it invokes the bulk action, and by row painting when the
     * bulk box is unselected.
     */
    private boolean headerClicked = false;
    
    private boolean uncheckRowHappen = false;
    
    private boolean uncheckRowHappen1 = false;
    
    private boolean normalExecutionMode = true;
    
    private BCheckBox bulkDeploy = null;
    
    /**
     * -1 means no row has been recorded yet; getRowByRowNum reads this value.
     */
    private int clickedRowNo = -1;
    
    /**
     * At -1 every header-column condition is false until a caller sets it to 0.
     */
    private int headerColNo = -1;
    
    public Thread updateBindingLocThread = null;
    
    private boolean threadExecuted = true;
    
    /**
     * Column 0 checkbox painting in the header and cells stays off until this is set to
     * "Checkbox".
     */
    private String firstColumnHeader = "";
    
    private boolean nonHeaderClick = true;

}
