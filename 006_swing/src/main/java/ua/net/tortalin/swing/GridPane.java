/*
 * Lays out child components on a grid of rows and columns, and can outline each cell in blue.
 * Callers record each child's cell with add(c, col, row) and adjust columns, rows and cells
 * through the setters, which fill four maps owned by the panel. The nested Layout reads those maps
 * on each pass. It builds a cell matrix from the positions, sizes each column and row by its AUTO,
 * FIXED or PERCENT rule, and turns those sizes into offsets. It then fits each child inside its
 * cell using the fill flags and alignment. paintGrid reuses the offsets from the latest layout
 * pass.
 */
package ua.net.tortalin.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Optional;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class GridPane extends JPanel {
	
	/**
	 * Sizing rule, used for rows as well as columns. AUTO takes the largest preferred size among
	 * the cells. FIXED takes the stored value in pixels. PERCENT shares out the space the other
	 * two kinds leave over, in proportion to its stored value.
	 */
	public enum WidthType {
		AUTO, FIXED, PERCENT
	}
	
	/**
	 * Zero-based cell coordinates of a child; a child with no entry is treated as cell (0, 0).
	 */
	static class Position {
		int col, 
		row;

		public Position(int col, int row) {
			super();
			this.col = col;
			this.row = row;
		}

		public int getCol() {
			return col;
		}

		public int getRow() {
			return row;
		}
	}
	/**
	 * The width is read only for FIXED and PERCENT; the one-argument constructor leaves it at 0.
	 */
	static class ColumnConstraints {
		WidthType type;
		double width;
		public ColumnConstraints(WidthType type) {
			super();
			this.type = type;
		}
		
		public ColumnConstraints(WidthType type, double width) {
			super();
			this.type = type;
			this.width = width;
		}

		public double getWidth() {
			return width;
		}		
		public WidthType getType() {
			return type;
		}
	}
	/**
	 * Row counterpart of ColumnConstraints, with height in place of width.
	 */
	static class RowConstraints {
		WidthType type;
		double height;
		public RowConstraints(WidthType type, double height) {
			super();
			this.type = type;
			this.height = height;
		}
		
		public RowConstraints(WidthType type) {
			super();
			this.type = type;
		}

		public double getHeight() {
			return height;
		}		
		public WidthType getType() {
			return type;
		}
	}
	/**
	 * Placement of a child inside its cell. A child without an entry gets these defaults:
	 * preferred size, left-aligned and vertically centred.
	 */
	static class CellConstraint {
		boolean fillWidth,
            		fillHeight;
		/**
		 * layoutContainer acts only on CENTER and RIGHT horizontally and on CENTER and BOTTOM
		 * vertically; any other value places the child at the left or top edge.
		 */
		int hAlign = SwingConstants.LEFT,
		    vAlign = SwingConstants.CENTER;
		
		public CellConstraint() {
			super();
		}
		
		public CellConstraint(boolean fillWidth, boolean fillHeight) {
			super();
			this.fillWidth = fillWidth;
			this.fillHeight = fillHeight;
		}
		
		public CellConstraint(int hAlign, int vAlign) {
			super();
			this.hAlign = hAlign;
			this.vAlign = vAlign;
		}
		
		public CellConstraint(int hAlign, int vAlign, boolean fillWidth, boolean fillHeight) {
			super();
			this.hAlign = hAlign;
			this.vAlign = vAlign;
			this.fillWidth = fillWidth;
			this.fillHeight = fillHeight;
		}
		
		public void setFillWidth(boolean fillWidth) {
			this.fillWidth = fillWidth;
		}
		
		public void setFillHeight(boolean fillHeight) {
			this.fillHeight = fillHeight;
		}
		
    	public boolean isFillWidth() {
        	return fillWidth;
        }
		
    	public boolean isFillHeight() {
        	return fillHeight;
        }	
    	
    	public int getHAlign() {
    		return hAlign;
    	}
    	
    	public void setHAlign(int hAlign) {
    		this.hAlign = hAlign;
    	}
		
    	public int getVAlign() {
    		return vAlign;
    	}
    	
    	public void setVAlign(int vAlign) {
    		this.vAlign = vAlign;
    	}
    	
	}
	/**
	 * Keeps the grid state between calls. The matrix, the counts and the size and offset arrays
	 * are rebuilt by updateMatrix and calculatePlacement, and getCellBounds and paintGrid read
	 * whatever the last layoutContainer left.
	 */
	static class Layout implements LayoutManager2 {

		
		Component[][] matrix;
		int rowCount,
		    colCount;
		int[] xOffs,
		      yOffs, 
		      widths, 
		      heights;
		
		public Layout() {
		}

		/**
		 * Left empty because positions and cell settings live in GridPane's maps, which the other
		 * methods read directly.
		 */
		public void addLayoutComponent(String name, Component comp) {
			
		}		

		public void addLayoutComponent(Component comp, Object constraints) {
			
		}

		public void removeLayoutComponent(Component comp) {
			
		}

		/**
		 * Makes two passes over the children. The first finds the largest row and column index to
		 * size the matrix, and the second drops each child into its cell. Children at (0,0) and
		 * (2,1) give a 2 by 3 matrix whose other four cells stay null. When two children share a
		 * cell, only the later one stays in the matrix and counts toward sizes, yet
		 * layoutContainer still places both there. With no children the grid is still 1 by 1.
		 */
		void updateMatrix(GridPane gridPane) {
			int maxRow = 0, 
				maxCol = 0; 
			for (int i=0; i<gridPane.getComponentCount(); i++) {
				Component c = gridPane.getComponent(i);
				Position pos = Optional.ofNullable(gridPane.positionsMap.get(c)).orElse(new Position(0, 0));
				maxRow = Math.max(pos.row, maxRow);
				maxCol = Math.max(pos.col, maxCol);
			}	
			rowCount = maxRow + 1;
			colCount = maxCol + 1;
			matrix = new Component[rowCount][colCount];
			for (int i=0; i<gridPane.getComponentCount(); i++) {
				Component c = gridPane.getComponent(i);
				Position pos = Optional.ofNullable(gridPane.positionsMap.get(c)).orElse(new Position(0, 0));
				matrix[pos.row][pos.col] = c;
			}						
		}
		
		public Rectangle getCellBounds(int col, int row) {
			// The counts stay 0 only until updateMatrix first runs; after that, the indexes must
			// lie within the arrays from the last calculatePlacement.
			if (colCount == 0 || rowCount == 0) return new Rectangle(0, 0, 0, 0);
			return new Rectangle(xOffs[col], 
			                     yOffs[row],
			                     widths[col], 
			                     heights[row]);
		}
		
		/**
		 * Sums each column's widest preferred child and each row's tallest, then adds the gaps and
		 * insets; the column and row rules play no part here. Columns 50 and 80 wide, with hGap 5
		 * and side insets of 2, give 50 + 5 + 80 + 4 = 139.
		 */
		public Dimension preferredLayoutSize(Container parent) {
			GridPane gridPane = (GridPane)parent;
			Insets insets = gridPane.getInsets();
			updateMatrix(gridPane);
			 
			int width = 0;			
			for (int col=0; col<colCount; col++) {
				int colWidth = 0;
				for (int row=0; row<rowCount; row++) {
					Component c = matrix[row][col];
					if (c != null) {
						colWidth = Math.max(colWidth, c.getPreferredSize().width);
					}
				}
				width += colWidth;
				// Gaps go only between columns, so n columns add n - 1 gaps.
				if (col != colCount - 1) width += gridPane.hGap;
			}
			width += insets.left + insets.right;
			int height = 0;			
			for (int row=0; row<rowCount; row++) {
				int rowHeight = 0;
				for (int col=0; col<colCount; col++) {
					Component c = matrix[row][col];
					if (c != null) {
						rowHeight = Math.max(rowHeight, c.getPreferredSize().height);
					}
				}
				height += rowHeight;
				if (row != rowCount - 1) height += gridPane.vGap;
			}
			height += insets.top + insets.bottom;			
			return new Dimension(width, height);		
		}

		/**
		 * Minimum and maximum sizes both equal the preferred size.
		 */
		public Dimension minimumLayoutSize(Container parent) {
			return preferredLayoutSize(parent);
		}

		/**
		 * Widths must come before the horizontal offsets, and heights before the vertical offsets,
		 * because each offset sums the sizes before it. The arrays take the counts from
		 * updateMatrix, which must run first.
		 */
		void calculatePlacement(GridPane gridPane) {
			xOffs = new int[colCount];
			yOffs = new int[rowCount];
			widths = new int[colCount];
			heights = new int[rowCount];
			
			calculateWidths(gridPane);			
			calculateHorizontalOffsets(gridPane);
			calculateHeights(gridPane);
			calculateVerticalOffsets(gridPane);
		}

		/**
		 * Starts at the top inset and advances by each row's height plus vGap; heights 20 and 30
		 * with top inset 3 and vGap 4 give offsets 3 and 27.
		 */
		private void calculateVerticalOffsets(GridPane gridPane) {

			Insets insets = gridPane.getInsets();
			int y = insets.top;
			for (int row=0; row<rowCount; row++) {
				yOffs[row] = y;
				y+=heights[row];
				if (row != rowCount-1) {
					y += gridPane.vGap;
				}
			}			
		}

		/**
		 * First sums the pixels claimed by FIXED and AUTO columns, then sums the PERCENT weights.
		 * Each PERCENT column then gets its share of the width left after those columns, the gaps
		 * and the insets. A 400-wide panel with no insets, hGap 10 and columns FIXED 100, AUTO 60
		 * and PERCENT 50 leaves 400 - 160 - 20 = 220 for the last column.
		 */
		private void calculateWidths(GridPane gridPane) {
			Insets insets = gridPane.getInsets();
			int totalFixedWidth = 0;
			for (int col=0; col<colCount; col++) {
				// A column with no stored rule counts as AUTO.
				ColumnConstraints cs = Optional.ofNullable(gridPane.columnConstraintsMap.get(col)).orElse(new ColumnConstraints(WidthType.AUTO));
				if (cs.getType() == WidthType.FIXED) {
					totalFixedWidth += (int)cs.getWidth();
				} 
				else if (cs.getType() == WidthType.AUTO) {
					totalFixedWidth += caclPrefWidth(gridPane, col);
				}
			}
			double totalPercent = 0.0;
			for (int col=0; col<colCount; col++) {
				ColumnConstraints cs = Optional.ofNullable(gridPane.columnConstraintsMap.get(col)).orElse(new ColumnConstraints(WidthType.AUTO));
				if (cs.getType() == WidthType.PERCENT) {
					totalPercent += cs.getWidth();
				} 
			}			
			int extraWidth = gridPane.getWidth() - totalFixedWidth - gridPane.hGap * (colCount - 1) - insets.right - insets.left;
			// Clamped at 0, so PERCENT columns shrink to nothing when the panel is narrower than
			// the rest.
			extraWidth = Math.max(extraWidth, 0);
			for (int col=0; col<colCount; col++) {
				ColumnConstraints cs = Optional.ofNullable(gridPane.columnConstraintsMap.get(col)).orElse(new ColumnConstraints(WidthType.AUTO));
				if (cs.getType() == WidthType.FIXED) {
					widths[col] = (int)cs.getWidth();
				} 
				else if (cs.getType() == WidthType.PERCENT) {
					// The weights are relative: columns weighted 30 and 10 split the remainder 3
					// to 1, whatever their sum. The int cast truncates, so a few pixels can stay
					// unused.
					widths[col] = (int)(extraWidth * (cs.getWidth() / totalPercent));
				} 
				else if (cs.getType() == WidthType.AUTO) {
					widths[col] = caclPrefWidth(gridPane, col);
				}
			}			
		}
		
		/**
		 * Applies the same three passes as calculateWidths to rows, using the panel height, vGap
		 * and the top and bottom insets.
		 */
		private void calculateHeights(GridPane gridPane) {
			Insets insets = gridPane.getInsets();
			int totalFixedHeight = 0;
			for (int row=0; row<rowCount; row++) {
				RowConstraints cs = Optional.ofNullable(gridPane.rowConstraintsMap.get(row)).orElse(new RowConstraints(WidthType.AUTO));
				if (cs.getType() == WidthType.FIXED) {
					totalFixedHeight += (int)cs.getHeight();
				}
				else if (cs.getType() == WidthType.AUTO) {
					totalFixedHeight += caclPrefHeight(gridPane, row);
				}
			}
			double totalPercent = 0.0;
			for (int row=0; row<rowCount; row++) {
				RowConstraints cs = Optional.ofNullable(gridPane.rowConstraintsMap.get(row)).orElse(new RowConstraints(WidthType.AUTO));
				if (cs.getType() == WidthType.PERCENT) {
					totalPercent += cs.getHeight();
				} 
			}
			int extraHeight = gridPane.getHeight() - totalFixedHeight - gridPane.vGap * (rowCount - 1) - insets.top - insets.bottom;
			extraHeight = Math.max(extraHeight, 0);
			for (int row=0; row<rowCount; row++) {
				RowConstraints cs = Optional.ofNullable(gridPane.rowConstraintsMap.get(row)).orElse(new RowConstraints(WidthType.AUTO));
				if (cs.getType() == WidthType.FIXED) {
					heights[row] = (int)cs.getHeight();
				}
				else if (cs.getType() == WidthType.PERCENT) {
					heights[row] = (int)(extraHeight * (cs.getHeight() / totalPercent));
				}
				else if (cs.getType() == WidthType.AUTO) {
					heights[row] = caclPrefHeight(gridPane, row);
				} 
			}			
		}

		/**
		 * Widest preferred width among the column's children, or 0 for an empty column.
		 */
		private int caclPrefWidth(GridPane gridPane, int col) {
			int size = 0;
			for (int row=0; row<rowCount; row++) {
				Component c = matrix[row][col];
				if (c != null) {
					size = Math.max(size, c.getPreferredSize().width);
				}
			}
			return size;
		}
		private int caclPrefHeight(GridPane gridPane, int row) {
			int size = 0;
			for (int col=0; col<colCount; col++) {
				Component c = matrix[row][col];
				if (c != null) {
					size = Math.max(size, c.getPreferredSize().height);
				}
			}
			return size;
		}

		/**
		 * Starts at the left inset and advances by each column's width plus hGap.
		 */
		private void calculateHorizontalOffsets(GridPane gridPane) {
			Insets insets = gridPane.getInsets();
			int x = insets.left;
			for (int col=0; col<colCount; col++) {
				xOffs[col] = x;
				x+=widths[col];
				if (col != colCount-1) {
					x += gridPane.hGap;
				}
			}
		}

		/**
		 * Rebuilds the matrix and cell geometry, then places every child in turn. On a filled axis
		 * the child takes the cell size, otherwise its preferred size, and alignment then sets its
		 * position.
		 */
		public void layoutContainer(Container parent) {
			GridPane gridPane = (GridPane)parent;
			updateMatrix(gridPane);
			calculatePlacement(gridPane);
			
			for (int i=0; i<parent.getComponentCount(); i++) {
				Component c = parent.getComponent(i);
				
				// Missing settings fall back to fresh defaults on each pass; these objects are not
				// stored in the maps.
				CellConstraint cs = Optional.ofNullable(gridPane.cellConstraintsMap.get(c)).orElse(new CellConstraint());
				Position pos = Optional.ofNullable(gridPane.positionsMap.get(c)).orElse(new Position(0, 0));
				
				Rectangle bounds = getCellBounds(pos.col, pos.row);
				int x = bounds.x,
				    y = bounds.y, 
				    cw = cs.isFillWidth() ? bounds.width : c.getPreferredSize().width, 
				    ch = cs.isFillHeight() ? bounds.height : c.getPreferredSize().height;
				// For example, a cell at y 10 and 40 tall with a 15-tall child gives y = 10 + 20 -
				// 7 = 23. A child larger than its cell is not shrunk, so it extends past the cell.
				if (cs.getVAlign() == SwingConstants.CENTER) {
					y = bounds.y + bounds.height/2 - ch/2;
				}				
				if (cs.getVAlign() == SwingConstants.BOTTOM) {
					y = bounds.y + bounds.height - ch;
				}
				if (cs.getHAlign() == SwingConstants.CENTER) {
					x = bounds.x + bounds.width/2 - cw/2;
				}				
				if (cs.getHAlign() == SwingConstants.RIGHT) {
					x = bounds.x + bounds.width - cw;
				}								
				c.setBounds(x, y, cw, ch);
			}
		}

		public Dimension maximumLayoutSize(Container target) {
			return preferredLayoutSize(target);
		}

		public float getLayoutAlignmentX(Container target) {
			return 0;
		}

		public float getLayoutAlignmentY(Container target) {
			return 0;
		}

		/**
		 * Nothing is cleared here, because each sizing or layout call rebuilds the matrix from the
		 * maps.
		 */
		public void invalidateLayout(Container target) {

		}
	}

	
	HashMap<Integer, ColumnConstraints> columnConstraintsMap = new HashMap<>();
	HashMap<Integer, RowConstraints> rowConstraintsMap = new HashMap<>();
	/**
	 * Filled by add(c, col, row) and emptied by remove; a child added through the inherited add
	 * methods sits at (0, 0).
	 */
	HashMap<Component, Position> positionsMap = new HashMap<>();	
	HashMap<Component, CellConstraint> cellConstraintsMap = new HashMap<>();
	/**
	 * Pixel gaps go only between neighbouring columns and rows, never outside the outer ones.
	 */
	int hGap,
	    vGap;
	
	boolean paintGrid;
	
	public GridPane() {	
		this(0, 0);
	}
	public GridPane(int hGap, int vGap) {
		this.hGap = hGap;
		this.vGap = vGap;
		setLayout(new Layout());
	}

	/**
	 * Overwrites both fields of any stored rule for the column. Nothing here triggers
	 * revalidation, so the change shows after the next layout pass.
	 */
	public void setColumnWidth(int col, WidthType widthType, double width) {
		ColumnConstraints cs = columnConstraintsMap.get(col);
		if (cs == null) cs = new ColumnConstraints(widthType, width);
		cs.type = widthType;
		cs.width = width;
		columnConstraintsMap.put(col, cs);
	}
	
	public void setRowHeight(int row, WidthType widthType, double height) {
		RowConstraints cs = rowConstraintsMap.get(row);
		if (cs == null) cs = new RowConstraints(widthType, height);
		cs.type = widthType;
		cs.height = height;
		rowConstraintsMap.put(row, cs);
	}
	
	public void add(Component c, int col, int row) {
		add(c, new Position(col, row));
	}
	
	void add(Component c, Position p) {
		add(c);
		positionsMap.put(c, p);
	}
	
	/**
	 * Each cell setter creates a default CellConstraint on first use and changes only its own
	 * field, so earlier settings are kept.
	 */
	public void setFillWidth(Component c, boolean b) {
		CellConstraint cs = cellConstraintsMap.get(c);
		if (cs == null) cs = new CellConstraint();		
		cs.fillWidth = b;
		cellConstraintsMap.put(c, cs);
	}
	public void setFillHeight(Component c, boolean b) {
		CellConstraint cs = cellConstraintsMap.get(c);
		if (cs == null) cs = new CellConstraint();		
		cs.fillHeight = b;
		cellConstraintsMap.put(c, cs);
	}	
	public void setVAlign(Component c, int vAlign) {
		CellConstraint cs = cellConstraintsMap.get(c);
		if (cs == null) cs = new CellConstraint();	
		cs.vAlign = vAlign;
		cellConstraintsMap.put(c, cs);
	}
	public void setHAlign(Component c, int hAlign) {
		CellConstraint cs = cellConstraintsMap.get(c);
		if (cs == null) cs = new CellConstraint();	
		cs.hAlign = hAlign;
		cellConstraintsMap.put(c, cs);
	}	
	
	/**
	 * Replaces the whole cell setting with the given object, stored by reference, so later changes
	 * to that object show at the next layout.
	 */
	public void setConstains(Component c, CellConstraint cs) {
		cellConstraintsMap.put(c, cs);
	}
	public void removeConstains(Component c) {
		cellConstraintsMap.remove(c);
	}	
	/**
	 * Also forgets the child's position and cell settings.
	 */
	@Override
	public void remove(Component c) {
		super.remove(c);
		positionsMap.remove(c);
		cellConstraintsMap.remove(c);
	}
	public int gethGap() {
		return hGap;
	}
	public int getvGap() {
		return vGap;
	}
		
	public boolean isPaintGrid() {
		return paintGrid;
	}
	public void setPaintGrid(boolean paintGrid) {
		this.paintGrid = paintGrid;
	}
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		paintGrid(g);
	}

	/**
	 * Outlines each cell using the latest layout pass. drawRect covers width + 1 by height + 1
	 * pixels, so cells with no gap between them share a border line.
	 */
	private void paintGrid(Graphics g) {
		if (!paintGrid) return;
		g.setColor(Color.BLUE);
		Layout layout = (Layout) getLayout();
		if (layout.colCount == 0 || layout.rowCount == 0) return;
		for (int y=0; y<layout.rowCount; y++) {
			for (int x=0; x<layout.colCount; x++) {
				Rectangle bounds = layout.getCellBounds(x, y);
				g.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
			}
		}
	}
	
	
}
