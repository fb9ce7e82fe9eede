/*
 * Tests run Source.main end to end. Each test writes or deletes Mercantile.xlsx in the working
 * directory, runs main on its own thread through runMain, and captures the message of the first
 * dialog it shows. The test then checks that message and the JSON written to Mercantile.json.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

public class SourceTest {
    File fInput = new File("Mercantile.xlsx");
    File fOutput = new File("Mercantile.json");

    // Runs main as a user starts it, closes its dialog and returns the dialog's message.
    Object runMain() throws Exception {
        // Deleting stale output first means a JSON file left by an earlier run cannot make the
        // output checks pass.
        fOutput.delete();
        // Main runs on its own thread because its modal dialog would block this one; the loop
        // below closes that dialog.
        Thread tMain = new Thread(() -> Source.main(null));
        tMain.start();
        while (tMain.isAlive()) {
            Thread.sleep(50);
            for (Window wWindow : Window.getWindows()) {
                if (wWindow instanceof JDialog && wWindow.isShowing()) {
                    JDialog dDialog = (JDialog) wWindow;
                    // This assumes the dialog's first content component is the JOptionPane holding
                    // the message.
                    Object oMessage = ((JOptionPane) dDialog.getContentPane().getComponent(0)).getMessage();
                    dDialog.dispose();
                    tMain.join();
                    return oMessage;
                }
            }
        }
        // Null means main ended without showing a dialog.
        return null;
    }

    @Test
    public void convertsEverySheet() throws Exception {
        XSSFWorkbook wbFile = new XSSFWorkbook();
        Row rRow = wbFile.createSheet("Goods").createRow(0);
        rRow.createCell(0).setCellValue("Name");
        rRow.createCell(1).setCellValue(2.5);
        rRow.createCell(2).setCellValue(4);
        rRow.createCell(3).setCellFormula("B1*C1");
        // Row 1 is left empty and row 2 has no cell 0; the expected JSON skips row 1 and fills the
        // gap with ''.
        rRow.getSheet().createRow(2).createCell(1).setCellValue("gap");
        Cell cell = wbFile.createSheet("Towns").createRow(0).createCell(0);
        cell.setCellValue(0.05);
        cell.setCellStyle(wbFile.createCellStyle());
        // The expected JSON has '5%', not '0.05', so cells are expected to be read as formatted
        // text; likewise the formula B1*C1 appears as 2.5 × 4 = '10'.
        cell.getCellStyle().setDataFormat(wbFile.createDataFormat().getFormat("0%"));
        try (FileOutputStream fosOutput = new FileOutputStream(fInput)) {
            wbFile.write(fosOutput);
        }
        assertEquals("Conversion of Mercantile.xlsx into Mercantile.json complete.", runMain());
        // Replacing double quotes lets the expected JSON be written with single quotes.
        assertEquals("{'rows':[{'cell':['Name','2.5','4','10']},{'cell':['','gap']},{'cell':['5%']}]}",
                new JSONObject(Files.readString(fOutput.toPath())).toString().replace('"', '\''));
    }

    @Test
    public void reportsMissingAndBrokenInput() throws Exception {
        fInput.delete();
        assertEquals("Failed to find Mercantile.xlsx.", runMain());
        assertFalse(fOutput.exists());
        Files.writeString(fInput.toPath(), "not a workbook");
        assertEquals("IOException Error, please Notify Developer.", runMain());
        assertFalse(fOutput.exists());
    }
}
