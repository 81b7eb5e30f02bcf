/*
 * Loads categories and products from the first sheet of an Excel .xls workbook into the CATEGORIES
 * and PRODUCTS tables over JDBC, using connection settings from a properties file in the user's
 * home directory. Rows are read top to bottom from the third row on. A non-empty first cell
 * inserts a category, and its generated key becomes the current category. A non-empty second cell
 * inserts a product filed under that current category, so each category row is followed by its
 * product rows.
 */
package com.telvozo.pos.imports;

import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.util.AltEncrypter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Row;

public class Import {
  
  public static void main(String[] args) throws Exception{
           
   String db_url, db_user, db_password;       
   AppConfig config = new AppConfig(new File(System.getProperty("user.home"), "pro_digifix.properties"));
   config.load();
   Connection con = null;
      
   try{      
   db_user= config.getProperty("db.user");
   db_url= config.getProperty("db.URL");
   db_password= config.getProperty("db.password");
   
   // A password stored as "crypt:" followed by ciphertext is decrypted, and substring(6) drops
   // exactly those six prefix characters; any other value is used as written.
   if (db_user != null && db_password != null && db_password.startsWith("crypt:")) {
                AltEncrypter cypher = new AltEncrypter("cypherkey" + db_user);
                db_password = cypher.decrypt(db_password.substring(6));
   }
    con =
	DriverManager.getConnection(db_url, db_user, db_password); 
    // The whole sheet is one transaction: a failing row leaves nothing of this run behind.
    con.setAutoCommit(false);
      
    // The workbook path is the first command-line argument when one is given, else a fixed default
    // path.
    FileInputStream input = new FileInputStream(args.length > 0 ? args[0] : "C:\\Users\\admin\\Documents\\NetBeansProjects\\procaisse\\src\\main\\java\\com\\openbravo\\pos\\imports\\produitsdgfixe.xls");
    POIFSFileSystem fs = new POIFSFileSystem(input);
    
    HSSFWorkbook wb = new HSSFWorkbook(fs);
	
    // on recupere la page 0.
    HSSFSheet sheet = wb.getSheetAt(0);
    
    // getLastRowNum is the zero-based index of the last row, not a row count.
    System.out.println("Import rows "+sheet.getLastRowNum());
 
	
    // Holds the key of the most recent category; a product that appears before any category row is
    // inserted with -1.
    int idCategory=-1;
    // on parcours les lignes.
    for(int j=2;j<=sheet.getLastRowNum();j++){
                Row row = sheet.getRow(j);
                
                String nameCat = row.getCell(0).getStringCellValue();
                
                if(!nameCat.isEmpty()){                            
                String SQL = "INSERT INTO CATEGORIES(NAME) VALUES (?)";

                PreparedStatement pstmt = con.prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);

                pstmt.setString(1, nameCat);

                pstmt.executeUpdate();
                         
                ResultSet rs = pstmt.getGeneratedKeys();

                if (rs.next()) {
                    idCategory = rs.getInt(1);
                }
                pstmt.close();
                
                System.out.println("*****************************************************");
                System.out.println("code categorie : "+ idCategory+ " nom categorie : "+ nameCat);
                                 
                }
                                       
                String nomPro = row.getCell(1).getStringCellValue();
             
                if(!nomPro.isEmpty()){
                                            
                String description = row.getCell(2).getStringCellValue();
                // Column 3 must hold a numeric cell and columns 0 to 2 text cells, since POI's
                // getters throw on other cell types.
                Double prix = row.getCell(3).getNumericCellValue(); 
                
                
                String SQL = "INSERT INTO PRODUCTS(NAME, DESCRIPTION, PRICESELL, CATEGORY, TAXCAT, DISPLAY)"
                             + " VALUES (?,?,?,?,?,?)";

                PreparedStatement pstmt = con.prepareStatement(SQL);

                pstmt.setString(1, nomPro);
                pstmt.setString(2, description);
                pstmt.setDouble(3, prix);
                pstmt.setInt(4, idCategory);
                pstmt.setString(5, "002");
                pstmt.setString(6, "<html>"+nomPro);
              
                pstmt.executeUpdate();
                pstmt.close();
               
                System.out.println("nom produit : "+ nomPro+ " description : "+ description+ " prix : "+ prix + " code categorie : " + idCategory);
                
                }
	}
    con.commit();
    input.close();
   
   }catch(IOException | SQLException e){e.printStackTrace(); throw e;}
   finally{ if (con != null) { con.close(); } }   
  }
}
