/*
 * Tests the two catalogue imports by calling their main methods, then reads the results back
 * through the sales and repair data logic. The CSV import reads semicolon files from a repair
 * folder under user.home, so each run builds that folder with the copied test settings in a
 * temporary home. The spreadsheet import is given the path of a workbook built with POI. Every
 * name carries a per-instance nanoTime suffix, so rows left by earlier runs in the shared database
 * never match.
 */
package com.telvozo.pos.imports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.DataLogicRepair;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.FxTestSupport;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.MarqueInfo;
import com.telvozo.pos.ticket.ModelInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ReparationStockInfo;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The two catalogue imports run through their main, then read back as the till and the repair screen read them. */
class CatalogueImportTest {

    /**
     * JUnit creates and deletes this folder for each test; it serves as the temporary home.
     */
    @TempDir
    Path home;

    private final String s = " " + System.nanoTime();
    private Session session;

    /**
     * Opened on first use and reused by the rest of the test.
     */
    private Session session() throws Exception {
        if (session == null) {
            session = FxTestSupport.openSession();
        }
        return session;
    }

    /** Runs importCSV.main with user.home at a folder holding repair/ and the test settings. */
    private void runCsvImport(String products) throws Exception {
        String testHome = System.getProperty("user.home");
        Path repair = Files.createDirectories(home.resolve("repair"));
        // The settings are copied so the import connects to the same database as the test.
        Files.copy(Path.of(testHome, "pro_digifix.properties"), home.resolve("pro_digifix.properties"));
        Files.writeString(repair.resolve("CATEGORIES.csv"), "1;Écrans" + s + "\n2;Coques" + s + "\n");
        Files.writeString(repair.resolve("PRODUCTS.csv"), products);
        Files.writeString(repair.resolve("MARQUE.csv"), "1;Marque" + s + ";apple.png;téléphone\n");
        Files.writeString(repair.resolve("MODELE.csv"), "5;Modèle A" + s + ";1\n6;Modèle B" + s + ";1\n");
        Files.writeString(repair.resolve("REPARATION.csv"), "7;Réparation écran" + s + ";79.0\n8;Batterie" + s + ";39.0\n");
        // Each line gives model, repair, stock and price; for example 5;7;3;99.0 puts Réparation
        // écran on Modèle A at 99 with 3 in stock.
        Files.writeString(repair.resolve("REPAIRMODELE.csv"), "5;7;3;99.0\n5;8;1;49.0\n6;8;0;45.0\n");
        // user.home is restored in finally, even when main throws as the short-line test expects.
        System.setProperty("user.home", home.toString());
        try {
            importCSV.main(new String[0]);
        } finally {
            System.setProperty("user.home", testHome);
        }
    }

    private CategoryInfo category(DataLogicSales dls, String name) throws Exception {
        // Returns null when no category has that exact name.
        return dls.loadCategories().stream().filter(c -> c.getName().equals(name)).findFirst().orElse(null);
    }

    private int countProducts(String name) throws Exception {
        try (PreparedStatement ps = session().getConnection().prepareStatement("SELECT COUNT(*) FROM PRODUCTS WHERE NAME = ?")) {
            ps.setString(1, name);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void csvImportFillsTillAndRepairCatalogues() throws Exception {
        // The name is the fourth field, the price the seventh and the category id the eighth;
        // category 99 does not exist in CATEGORIES.csv.
        runCsvImport("10;a;b;Écran iPhone" + s + ";c;d;89.90;1\n11;a;b;Coque" + s + ";c;d;9.5;2\n"
                + "12;a;b;Orpheline" + s + ";c;d;5;99\n");

        DataLogicSales dls = new DataLogicSales();
        dls.init(session());
        List<ProductInfoExt> ecrans = dls.getProductCatalog(category(dls, "Écrans" + s).getID());
        assertEquals(1, ecrans.size());
        assertEquals("Écran iPhone" + s, ecrans.get(0).getName());
        assertEquals(89.90, ecrans.get(0).getPriceSell());
        // No tax is given in the file, so the product gets tax category 002.
        assertEquals("002", ecrans.get(0).getTaxCategoryID());
        assertEquals("Coque" + s, dls.getProductCatalog(category(dls, "Coques" + s).getID()).get(0).getName());
        assertEquals(0, countProducts("Orpheline" + s), "a product of an unknown category is dropped");

        DataLogicRepair dlr = new DataLogicRepair();
        dlr.init(session());
        MarqueInfo marque = dlr.getMarqueByName("Marque" + s);
        assertEquals("téléphone", marque.getType());
        List<ModelInfo> models = dlr.getModelCatalog(marque.getID());
        assertEquals(List.of("Modèle A" + s, "Modèle B" + s), models.stream().map(ModelInfo::getName).toList());
        List<ReparationStockInfo> a = dlr.getReparationByModele(models.get(0).getID());
        // Model A has both repairs, Batterie listed first, each with its own price and stock.
        assertEquals(List.of("Batterie" + s, "Réparation écran" + s), a.stream().map(ReparationStockInfo::getName).toList());
        assertEquals(49.0, a.get(0).getPrice());
        assertEquals(1, a.get(0).getStock());
        assertEquals(99.0, a.get(1).getPrice());
        assertEquals(3, a.get(1).getStock());
        List<ReparationStockInfo> b = dlr.getReparationByModele(models.get(1).getID());
        // Model B shares the Batterie repair with A but has its own price of 45 and stock of 0.
        assertEquals(a.get(0).getID(), b.get(0).getID());
        assertEquals(45.0, b.get(0).getPrice());
        assertEquals(0, b.get(0).getStock());
    }

    @Test
    void csvShortLineStopsTheImportBeforeAnyInsert() throws Exception {
        assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> runCsvImport("10;a;b;Écran iPhone" + s + ";c;d;89.90;1\n11;a;b;Coque" + s + "\n"));
        DataLogicSales dls = new DataLogicSales();
        dls.init(session());
        // Not even the categories are stored, showing the failure comes before any insert.
        assertEquals(null, category(dls, "Écrans" + s));
        assertEquals(0, countProducts("Écran iPhone" + s));
    }

    @Test
    void xlsImportFillsCategoriesAndProducts() throws Exception {
        File xls = home.resolve("produits.xls").toFile();
        try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(xls)) {
            Sheet sheet = wb.createSheet();
            // The title and header rows come first; a row with an empty category stays in the
            // previous category, and a category row without a product starts a new one.
            Object[][] rows = {
                {"Catalogue", "", "", ""}, {"Catégorie", "Produit", "Description", "Prix"},
                {"Câbles" + s, "Câble USB-C" + s, "1 m", 12.5}, {"", "Chargeur" + s, "20 W", 19.0},
                {"Verres" + s, "", "", ""}, {"", "Verre trempé" + s, "iPhone 15", 15.0}};
            for (int i = 0; i < rows.length; i++) {
                Row row = sheet.createRow(i);
                for (int c = 0; c < 4; c++) {
                    // Numbers are written as numeric cells and everything else as text, so prices
                    // are read as numbers.
                    if (rows[i][c] instanceof Double d) {
                        row.createCell(c).setCellValue(d);
                    } else {
                        row.createCell(c).setCellValue((String) rows[i][c]);
                    }
                }
            }
            wb.write(out);
        }

        Import.main(new String[] {xls.getPath()});

        DataLogicSales dls = new DataLogicSales();
        dls.init(session());
        List<ProductInfoExt> cables = dls.getProductCatalog(category(dls, "Câbles" + s).getID());
        assertEquals(List.of("Câble USB-C" + s, "Chargeur" + s), cables.stream().map(ProductInfoExt::getName).toList());
        assertEquals(12.5, cables.get(0).getPriceSell());
        assertEquals(19.0, cables.get(1).getPriceSell());
        List<ProductInfoExt> verres = dls.getProductCatalog(category(dls, "Verres" + s).getID());
        assertEquals(1, verres.size());
        assertEquals("002", verres.get(0).getTaxCategoryID());
        try (PreparedStatement ps = session().getConnection().prepareStatement(
                "SELECT DESCRIPTION, DISPLAY FROM PRODUCTS WHERE ID = ?")) {
            ps.setInt(1, verres.get(0).getID());
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            assertEquals("iPhone 15", rs.getString(1));
            // The display text is the product name prefixed with "<html>", while the description
            // column is stored as it stands.
            assertEquals("<html>Verre trempé" + s, rs.getString(2));
        }
        assertEquals(0, countProducts("Produit"), "the two header rows are skipped");
    }
}
