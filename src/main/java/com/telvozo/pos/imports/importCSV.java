/*
 * Copies a repair-shop catalogue from six semicolon-separated files in the repair folder under the
 * user's home directory into the database. main first reads every file into memory: categories
 * with their products, brands with their models, repairs, and the links between repairs and
 * models. It then inserts categories with products, brands with models, repairs, and finally the
 * links. Inserted rows get new generated keys, so CSV ids only connect records in memory. Each
 * link row receives the new model and repair keys before it is written.
 */
package com.telvozo.pos.imports;

import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.MarqueInfo;
import com.telvozo.pos.ticket.ModelInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.RepairModel;
import com.telvozo.pos.ticket.ReparationInfo;
import com.telvozo.pos.util.AltEncrypter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads categories, products, brands, models and repairs from CSV files and inserts them into the database.
 *
 */
public class importCSV {
    
    // re-reads text decoded as ISO-8859-1 as UTF-8
    public static String encode(String chaine){
        // This repairs mis-decoded text. For example, "é" written as UTF-8 is the bytes C3 A9,
        // which read as ISO-8859-1 become "Ã©". Getting those bytes back and decoding them as
        // UTF-8 gives "é". It only helps when the reader decoded the file byte for byte as
        // ISO-8859-1, as the readers in main do (the files themselves are UTF-8).
        byte[] text = chaine.getBytes(StandardCharsets.ISO_8859_1);
        return new String(text, StandardCharsets.UTF_8);
    }

    /**
     * All six files are read completely before the connection opens, so a missing file or a
     * malformed line stops the run before any insert. The files carry no header line: the first
     * field of every line is parsed as a number, and a NumberFormatException is not caught here
     * and ends main.
     */
    public static void main(String[] args) throws SQLException {
        
        
        String db_url, db_user, db_password;  
        AppConfig config = new AppConfig(new File(System.getProperty("user.home"), "pro_digifix.properties"));
        config.load();
      
        String categoryFile = System.getProperty("user.home") + File.separator + "repair" + File.separator + "CATEGORIES.csv";
        String productFile = System.getProperty("user.home") + File.separator + "repair" + File.separator + "PRODUCTS.csv";
        
        String marqueFile = System.getProperty("user.home") + File.separator + "repair" + File.separator + "MARQUE.csv";
        String modeleFile = System.getProperty("user.home") + File.separator + "repair" + File.separator + "MODELE.csv";

        String repairFile = System.getProperty("user.home") + File.separator + "repair" + File.separator + "REPARATION.csv";

        String repairModeleFile = System.getProperty("user.home") + File.separator + "repair" + File.separator + "REPAIRMODELE.csv";
        BufferedReader br = null;
        Connection con = null;
        String line = "";
        // String.split treats this as a regex, but ";" has no special meaning, so it splits on
        // each semicolon; trailing empty fields are dropped, so a line needs non-empty values up
        // to the last column read.
        String csvSplitBy = ";";
        
        // Keyed by CSV id, so a repeated id in CATEGORIES.csv or MARQUE.csv replaces the earlier
        // entry.
        HashMap<Integer,CategoryInfo> categories = new HashMap<>();
        HashMap<Integer,MarqueInfo> marques = new HashMap<>();
        
        List<ReparationInfo> repairs = new ArrayList<>();
        List<RepairModel> repairModels = new ArrayList<>();

        try {

                // Reading as ISO-8859-1 maps every byte to one char, which is what encode needs to
                // rebuild the UTF-8 text at insert time.
                br = new BufferedReader(new FileReader(categoryFile, StandardCharsets.ISO_8859_1));
                while ((line = br.readLine()) != null) {

                        // use semicolon as separator
                        String[] category = line.split(csvSplitBy);
                        // Column 0 holds the category's CSV id, column 1 its name.
                        int idCat = Integer.parseInt(category[0]);
                        categories.put(idCat, new CategoryInfo(idCat,category[1]));
                }

                br.close();
                br = new BufferedReader(new FileReader(productFile, StandardCharsets.ISO_8859_1));
                while ((line = br.readLine()) != null) {
                        String[] product = line.split(csvSplitBy);
                        // Column 7 is the CSV category id, and a product whose category is not in
                        // CATEGORIES.csv is skipped; column 3 gives the name and column 6 the
                        // selling price, and every product is built with tax category "002".
                        if(categories.get(Integer.parseInt(product[7]))!=null){
                            categories.get(Integer.parseInt(product[7])).getProducts().add(new ProductInfoExt(product[3], Double.parseDouble(product[6]),"002"));
                        }

                }

                br.close();
                br = new BufferedReader(new FileReader(marqueFile, StandardCharsets.ISO_8859_1));
                while ((line = br.readLine()) != null) {


                        String[] marque = line.split(csvSplitBy);
                        int idMarque = Integer.parseInt(marque[0]);
                        // Columns 0, 1 and 3 are the brand's CSV id, name and type; column 2 is
                        // not read.
                        marques.put(idMarque, new MarqueInfo(idMarque, marque[1],marque[3]));

                }
                
                br.close();
                br = new BufferedReader(new FileReader(modeleFile, StandardCharsets.ISO_8859_1));
                while ((line = br.readLine()) != null) {
                        String[] model = line.split(csvSplitBy);
                        // Column 2 is the owning brand's CSV id, which must be present in
                        // MARQUE.csv for the model to be attached; the model keeps its own CSV id
                        // for the remapping done during insertion.
                        marques.get(Integer.parseInt(model[2])).getModels().add(new ModelInfo(Integer.parseInt(model[0]), model[1],Integer.parseInt(model[2])));
                }
                
                br.close();
                br = new BufferedReader(new FileReader(repairFile, StandardCharsets.ISO_8859_1));
                while ((line = br.readLine()) != null) {
                        String[] repair = line.split(csvSplitBy);
                        // Columns are CSV id, name and price.
                        repairs.add(new ReparationInfo(Integer.parseInt(repair[0]), repair[1],Double.parseDouble(repair[2])));
                }
                
                br.close();
                br = new BufferedReader(new FileReader(repairModeleFile));
                while ((line = br.readLine()) != null) {
                        String[] repairModele = line.split(csvSplitBy);
                        // Columns are the model's CSV id, the repair's CSV id, stock and price;
                        // the new model and repair keys are filled in later, during the brand and
                        // repair inserts.
                        repairModels.add(new RepairModel(Integer.parseInt(repairModele[0]),Integer.parseInt(repairModele[1]),Integer.parseInt(repairModele[2]),Double.parseDouble(repairModele[3])));
                }
                

                
                db_user= config.getProperty("db.user");
                db_url= config.getProperty("db.URL");
                db_password= config.getProperty("db.password");

                // A "crypt:" prefix marks an encrypted password, and its six characters are cut
                // off before decrypting.
                if (db_user != null && db_password != null && db_password.startsWith("crypt:")) {
                             AltEncrypter cypher = new AltEncrypter("cypherkey" + db_user);
                             db_password = cypher.decrypt(db_password.substring(6));
                }
                // The inserts are one transaction, committed at the end: a failure partway through
                // leaves none of the rows inserted.
                con =
                DriverManager.getConnection(db_url, db_user, db_password); 
                con.setAutoCommit(false);
                
                //insertion categories
                for (CategoryInfo categorie : categories.values()) {
                    System.out.println("++++++++++++++++++ name category : "+encode(categorie.getName()) );
                    String SQL = "INSERT INTO CATEGORIES (NAME,  ORDER_CATEGORY) VALUES (?, ?)";

                    PreparedStatement pstmt = con.prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);

                    pstmt.setString(1, encode(categorie.getName()));
                    
                    pstmt.setInt(2, 0 );

                    pstmt.executeUpdate();

                    ResultSet rs = pstmt.getGeneratedKeys();

                    // Stays -1 if the driver returns no generated key, and the category's products
                    // would then carry -1.
                    int idCategory=-1;
                    if (rs.next()) {                         
                        idCategory = rs.getInt(1);
                    }
                    pstmt.close();
                    
                    // Products go in right after their category so they can use its new key.
                    for (ProductInfoExt product : categorie.getProducts()) {
                        String SQLP = "INSERT INTO PRODUCTS (NAME, PRICESELL, CATEGORY, TAXCAT) VALUES (?, ?, ?, ?)";


                        pstmt = con.prepareStatement(SQLP, Statement.RETURN_GENERATED_KEYS);

                        pstmt.setString(1, encode(product.getName()));
                        pstmt.setDouble(2, product.getM_dPriceSell());
                        pstmt.setInt(3, idCategory);
                        pstmt.setString(4, product.getTaxCategoryID());
                        pstmt.executeUpdate();
                        pstmt.close();
                         
                    }  
                    
                }
                
                //insertion marques et modeles
                
                for (MarqueInfo marque : marques.values()) {
                    String SQL = "INSERT INTO MARQUE (MARQUENAME, TYPE) VALUES (?, ?)";

                    PreparedStatement pstmt = con.prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);

                    pstmt.setString(1, encode(marque.getName()));
                    pstmt.setString(2, encode(marque.getType()));
                    pstmt.executeUpdate();

                    ResultSet rs = pstmt.getGeneratedKeys();

                    int idMarque=-1;
                    if (rs.next()) {                         
                        idMarque = rs.getInt(1);
                    }
                    pstmt.close();
                    
                       
                    // Same pattern as for categories: each model is inserted with its brand's new
                    // key, and the model's own new key is then handed to the link rows.
                    for (ModelInfo modele : marque.getModels()) {
                        String SQLP = "INSERT INTO MODELE (MODELENAME, MARQUE) VALUES (?, ?)";

                        pstmt = con.prepareStatement(SQLP, Statement.RETURN_GENERATED_KEYS);

                        pstmt.setString(1, encode(modele.getName()));
                        pstmt.setInt(2, idMarque);
                     
                        pstmt.executeUpdate();
                        ResultSet rsModele = pstmt.getGeneratedKeys();

                        int idModele=-1;
                        if (rsModele.next()) {                         
                            idModele = rsModele.getInt(1);
                        }
                        pstmt.close();
                        
                        //modifier id modele ds repairmodele
                        for (RepairModel repairModel : repairModels) {
                            if(repairModel.getIdModele() == modele.getID()){
                                repairModel.setNewModele(idModele);
                            }
                           
                        }
                         
                    }      
                }
                
                //insertions repair
                
                for (ReparationInfo repair : repairs) {
                        String SQLP = "INSERT INTO REPARATION (NAME, PRICE) VALUES (?, ?)";
                        PreparedStatement pstmt = con.prepareStatement(SQLP, Statement.RETURN_GENERATED_KEYS);
                        pstmt.setString(1, encode(repair.getName()));
                        pstmt.setDouble(2, repair.getPrice());
                     
                        pstmt.executeUpdate();
                        ResultSet rsRepair = pstmt.getGeneratedKeys();

                        int idRepair=-1;
                        if (rsRepair.next()) {                         
                            idRepair = rsRepair.getInt(1);
                        }
                        pstmt.close();
                        //modifier id repair ds repairmodele
                        for (RepairModel repairModel : repairModels) {
                            if(repairModel.getIdRepair() == repair.getID()){
                                repairModel.setNewRepair(idRepair);
                            }
                           
                        }
                         
                }  
                
                //insertions repairModels
                
                for (RepairModel repairModel : repairModels) {
                        String SQLP = "INSERT INTO REPAIRMODELE (MODELEID, REPARATIONID, STOCK, PRICE) VALUES (?, ?, ?, ?)";
                        PreparedStatement pstmt = con.prepareStatement(SQLP, Statement.RETURN_GENERATED_KEYS);
                        pstmt.setInt(1, repairModel.getNewModele());
                        pstmt.setInt(2, repairModel.getNewRepair());
                        pstmt.setInt(3, repairModel.getStock());
                        pstmt.setDouble(4, repairModel.getPrice());
                        pstmt.executeUpdate();
                        pstmt.close();
                         
                }  
                con.commit();
                
        } catch (FileNotFoundException e) {
                // Reading errors can only occur before the connection opens, so printing and
                // returning leaves the database untouched.
                e.printStackTrace();
        } catch (IOException e) {
                e.printStackTrace();
        } catch (SQLException ex) {
            // SQL errors are logged and rethrown once the finally block has closed the reader and
            // the connection.
            Logger.getLogger(importCSV.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        } finally {
                // br still refers to the last reader opened, the earlier ones having been closed
                // after their loops; closing an already closed BufferedReader does nothing.
                if (br != null) {
                        try {
                                br.close();
                        } catch (IOException e) {
                                e.printStackTrace();
                        }
                }
                if (con != null) {
                        con.close();
                }
        }

    }

}
