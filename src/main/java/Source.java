/*
 * Converts every sheet of the workbook Mercantile.xlsx in the working directory into one JSON
 * file, Mercantile.json, and reports the outcome in a dialog. Rows from all sheets go into a
 * single "rows" array in sheet order, with nothing marking where one sheet ends. Each row becomes
 * an object whose "cell" array holds the cells' displayed text.
 */
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JOptionPane;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.json.JSONArray;
import org.json.JSONObject;

public class Source {
    public static void main(String[] args) {
        try {
            FileInputStream fisInput = new FileInputStream("./Mercantile.xlsx");
            Workbook wbFile = WorkbookFactory.create(fisInput);
            int nMaxSheets = wbFile.getNumberOfSheets();
            DataFormatter dfFormatter = new DataFormatter();
            // Passing this evaluator to the formatter lets formula cells show their computed
            // value.
            FormulaEvaluator feEvaluator = wbFile.getCreationHelper().createFormulaEvaluator();
            JSONObject jsObject = new JSONObject();
            JSONArray jsRows = new JSONArray();
            for (int i = 0; i < nMaxSheets; i++) {
                Sheet shSheet = wbFile.getSheetAt(i);
                Iterator<Row> iterRows = shSheet.rowIterator();
                // The row iterator visits only rows that exist in the sheet, so fully blank rows
                // add no entry.
                while (iterRows.hasNext()) {
                    Row rRow = iterRows.next();
                    JSONObject jsRow = new JSONObject();
                    JSONArray cells = new JSONArray();
                    Iterator<Cell> iterCells = rRow.cellIterator();
                    while (iterCells.hasNext()) {
                        Cell cell = iterCells.next();
                        // Only cells that exist are iterated, so each missing cell before this one
                        // gives an empty string and later values keep their columns.
                        while (cells.length() < cell.getColumnIndex()) {
                            cells.put("");
                        }
                        // Gives the text as displayed in the sheet; formula cells yield their result.
                        cells.put(dfFormatter.formatCellValue(cell, feEvaluator));
                    }
                    // The array stops at the row's last existing cell, so rows can differ in
                    // length; cells at columns 0 and 2 give ["a", "", "c"].
                    jsRow.put("cell", cells);
                    jsRows.put(jsRow);
                }
            }
            jsObject.put("rows", jsRows);
            wbFile.close();
            fisInput.close();
            FileWriter fwOutput = new FileWriter("./Mercantile.json");
            // The argument 4 indents the nested output by four spaces per level.
            fwOutput.write(jsObject.toString(4));
            fwOutput.close();
            JOptionPane.showMessageDialog(null, "Conversion of Mercantile.xlsx into Mercantile.json complete.");
        }
        catch (FileNotFoundException e) {
            // This handler sits before the IOException one because FileNotFoundException is its
            // subclass.
            JOptionPane.showMessageDialog(null, "Failed to find Mercantile.xlsx.");
            e.printStackTrace();
        }
        catch (IOException e) {
            JOptionPane.showMessageDialog(null, "IOException Error, please Notify Developer.");
            e.printStackTrace();
        }
    }
}
