package com.evravan.base.file.manager;

import com.evravan.appplatform.exception.AppException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * @name SpreadsheetFileManager
 * @description Reads the first sheet of an xls or xlsx workbook. The first row holds the headers;
 *              every row, the header row included, comes back as a map of header to the cell's text
 *              as Excel shows it, formulas evaluated ("" for an empty cell). Rows with no text in any cell are skipped.
 */
final class SpreadsheetFileManager implements FileManager {

	private final FileType fileType;
	private final DataFormatter formatter = new DataFormatter();
	/**
	 * Each loadFile replaces this list whole, so a load that throws keeps the earlier rows and
	 * position.
	 */
	private List<LinkedHashMap<String, Object>> rows = new ArrayList<LinkedHashMap<String, Object>>();
	private int nextRow = 0;

	SpreadsheetFileManager(FileType fileType) {
		this.fileType = fileType;
	}

	@Override
	public void loadFile(byte[] content) throws AppException {
		List<LinkedHashMap<String, Object>> loadedRows = new ArrayList<LinkedHashMap<String, Object>>();
		try (InputStream in = new ByteArrayInputStream(content);
				Workbook workbook = FileType.XLSX == fileType ? new XSSFWorkbook(in) : new HSSFWorkbook(in)) {
			// A workbook with no sheet loads as zero rows, not an error.
			Sheet sheet = workbook.getNumberOfSheets() > 0 ? workbook.getSheetAt(0) : null;
			FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
			List<String> headers = null;
			if (sheet != null) {
				// getRow is null for a row with no cells. readCells turns it into an empty list,
				// and the hasText check then skips it.
				for (int rowIndex = sheet.getFirstRowNum(); rowIndex <= sheet.getLastRowNum(); rowIndex++) {
					List<String> cells = readCells(sheet.getRow(rowIndex), headers, evaluator);
					if (!hasText(cells)) {
						continue;
					}
					// The first row with any text sets the headers and is still added as a row,
					// mapping each header to itself. Duplicate header texts collapse to one key,
					// and that key holds the last such column's value.
					if (headers == null) {
						headers = cells;
					}
					LinkedHashMap<String, Object> row = new LinkedHashMap<String, Object>();
					for (int column = 0; column < headers.size(); column++) {
						row.put(headers.get(column), column < cells.size() ? cells.get(column) : "");
					}
					loadedRows.add(row);
				}
			}
		} catch (IOException exception) {
			throw new AppException("SpreadsheetFileManager", "loadFile", exception.getMessage(), exception);
		}
		// The new rows take effect only once the whole sheet has been read.
		rows = loadedRows;
		nextRow = 0;
	}

	/**
	 * Cell texts of a row: up to its last cell for the header row, one per header after it.
	 */
	private List<String> readCells(Row row, List<String> headers, FormulaEvaluator evaluator) {
		List<String> cells = new ArrayList<String>();
		if (row == null) {
			return cells;
		}
		// getLastCellNum is one past the last cell index, or -1 for a row with no cells, hence the
		// max with 0. Later rows read only as many columns as there are headers, so cells to the
		// right are dropped.
		int count = headers == null ? Math.max(row.getLastCellNum(), 0) : headers.size();
		for (int column = 0; column < count; column++) {
			Cell cell = row.getCell(column);
			// Trimmed so that a cell holding only spaces counts as empty in hasText.
			cells.add(cell == null ? "" : formatter.formatCellValue(cell, evaluator).trim());
		}
		return cells;
	}

	private boolean hasText(List<String> cells) {
		for (String cell : cells) {
			if (!cell.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean hasNext() {
		return nextRow < rows.size();
	}

	@Override
	public Object next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		return rows.get(nextRow++);
	}
}
