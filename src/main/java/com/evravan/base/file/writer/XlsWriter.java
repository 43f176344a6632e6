package com.evravan.base.file.writer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * @name XlsWriter
 * @description Writes rows to an Excel 97-2003 (xls) workbook of one sheet, the first row being the
 *              header row.
 */
public class XlsWriter {

	/**
	 * Writes the rows, one cell per value, to the file, replacing its content. Numbers are written
	 * as numbers, null as an empty cell and anything else as its text.
	 */
	public void writeFile(String filePath, List<LinkedList<? extends Object>> rows) throws IOException {
		File file = new File(filePath);
		if (file.getParentFile() != null) {
			// The result of mkdirs is not checked. If the folder cannot be made, opening the
			// output stream throws.
			file.getParentFile().mkdirs();
		}
		try (HSSFWorkbook workbook = new HSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
			Sheet sheet = workbook.createSheet();
			int rowIndex = 0;
			for (LinkedList<? extends Object> values : rows) {
				// Rows and cells are numbered from 0, so the first list becomes the header row.
				Row row = sheet.createRow(rowIndex++);
				int column = 0;
				for (Object value : values) {
					Cell cell = row.createCell(column++);
					if (value instanceof Number) {
						// Every Number is stored as a double, so a long above 2^53 is rounded.
						cell.setCellValue(((Number) value).doubleValue());
					} else if (value != null) {
						cell.setCellValue(value.toString());
					}
				}
			}
			workbook.write(out);
		}
	}
}
