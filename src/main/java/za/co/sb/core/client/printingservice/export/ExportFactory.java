/*
 * Fills report templates loaded from the classpath with data from transfer objects and writes the
 * finished document to disk in a chosen format. Callers obtain the shared instance from
 * getInstance and call one of the two export methods. Each export method registers ReportService
 * as a function class, generates the report and passes it to saveExport. saveExport chooses the
 * output form by its integer format code and, for every type except PDF, hands the bytes to
 * writeBytesToFile. Outcomes come back as integer status codes.
 */
package za.co.sb.core.client.printingservice.export;

import com.reportmill.base.RMKeyChain;
import com.reportmill.base.ReportMill;
import com.reportmill.shape.RMDocument;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import za.co.sb.core.client.printingservice.ReportFactory;
import za.co.sb.core.client.printingservice.ReportService;
import za.co.sb.core.to.TransferObject;

public class ExportFactory
{
    /**
     * Created lazily on the first getInstance call and then reused by every later call.
     */
    private static ExportFactory instance = null;

    /**
     * Status codes returned by both export methods; saveExport's boolean result is mapped onto
     * these two values.
     */
    public final static int EXPORT_SUCCESSFULL = 0;
    public final static int EXPORT_UNSUCCESSFULL = 1;

    /**
     * Format codes that saveExport compares against its type argument.
     */
    public final static int PDF_FILE = 0;

    public final static int SEMICOLON_DELIMTED_FILE = 2;
    public final static int TABBED_DELIMTED_FILE = 3;
    public final static int COMMA_DELIMTED_FILE = 4;
    public final static int SAP_MULTICASH_FILE = 5;
    public final static int JPEG_FILE = 6;
    public final static int PNG_FILE = 7;

    public final static String SEMICOLON_DELIMTED_FILE_DESCRIPTION = "Semicolon delimited text (*.txt)";
    public final static String TABBED_DELIMTED_FILE_DESCRIPTION = "Tab delimited text (*.txt)";
    public final static String COMMA_DELIMTED_FILE_DESCRIPTION = "Comma seperated value (*.csv)";
    public final static String SAP_MULTICASH_FILE_DESCRIPTION = "SAP Multicash format (AUSZUG & UMSATZ)";
    public final static String PDF_FILE_DESCRIPTION = "PDF file (*.pdf)";
    public final static String JPEG_FILE_DESCRIPTION = "JPEG Image (*.jpg)";
    
    protected final static String pdfFile = "(*.pdf)";
    protected final static String txtFile = "(*.txt)";
    protected final static String jpegFile = "(*.jpg)";
    
    public boolean isCATsFormat = false;
    
    //Import and Export specific variables
    public static final String COMMA_DELIMETER = ",";
    /**
     * Passed as the field separator when saveExport builds tab-delimited text.
     */
    public static final String TAB_DELIMETER = "\t";
    
    public static ExportFactory getInstance()
    {
        // Only the first call constructs; later calls return the stored object.
        if (instance == null)
        {
            instance = new ExportFactory();
        }
            
        return instance;
    }
    
    /**
     * Protected, so new instances come only from getInstance or from subclasses.
     */
    protected ExportFactory()
    {
        //Nothing to do here.
    }
    
    public int exportRMReport(String reportName, TransferObject transferObject, HashMap parameters, String destinationFilePath, int exportFormat )
    {
        // reportName is a classpath resource path, resolved through the current thread's context
        // class loader.
        InputStream inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(reportName);
        RMDocument template = new RMDocument(inputStream);
        // Registered before generateReport so that template key expressions can call functions
        // defined in ReportService.
        RMKeyChain.addFunctionClass(ReportService.class);
        
        RMDocument report = template.generateReport(transferObject);
        
        // destinationFilePath should have no extension for PDF, JPEG and PNG, because saveExport
        // appends one; for example "out/statement" with PDF_FILE becomes "out/statement.pdf".
        boolean success = saveExport(report, destinationFilePath, exportFormat);
        
        if (success)
        {
            return EXPORT_SUCCESSFULL;
        }
        else
        {
            return EXPORT_UNSUCCESSFULL;
        }
        
    }
    
    public int exportMultipleRMReports(String reportName, ArrayList<TransferObject> transferObjects, String destinationFilePath, int exportFormat, String functionClass )
    {
        Class clazz          = null;
         
         // The license is set before any report is generated in this method.
         ReportMill.setLicense("YOUR_REPORTMILL_LICENSE_KEY");
        RMKeyChain.addFunctionClass(ReportService.class);

        try
        {
            // An optional extra function class, given by its fully qualified name; null or empty
            // skips it, and an unknown name raises ClassNotFoundException, which is caught below.
            if (functionClass != null && !functionClass.equals(""))
            {  
                clazz = Class.forName(functionClass);
                RMKeyChain.addFunctionClass(clazz);
            }
            
            InputStream inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(reportName);
            RMDocument template = new RMDocument(inputStream);
        
            // The first transfer object produces the base document, so the list must hold at least
            // one element.
            RMDocument report = template.generateReport(transferObjects.get(0));
        
            // Append the pages of every further report to the first one
            for (int j=1; j<transferObjects.size();j++)
            {
                RMDocument nextReport = template.generateReport(transferObjects.get(j));
                // All reports come from one template and are appended in list order; three objects
                // of two pages each yield one six-page document.
                report.addPages(nextReport);
            }

            boolean success = saveExport(report, destinationFilePath, exportFormat);    
        
            if (!success)
            {
                return EXPORT_UNSUCCESSFULL;
            }
        
        }
        catch (ClassNotFoundException ex)
        {
            // Only class lookup failures are caught here; the entry is logged under
            // ReportFactory's logger name.
            Logger.getLogger(ReportFactory.class.getName()).log(Level.SEVERE, null, ex);
            return EXPORT_UNSUCCESSFULL;
        }
            
        return EXPORT_SUCCESSFULL;
    }
    
    /**
     * Only PDF, JPEG and PNG get an extension appended; CSV and tab text are written to fileName
     * exactly as given. Any other type writes nothing and returns false.
     */
    protected boolean saveExport(RMDocument report, String fileName, int type)
    {
        if (type == PDF_FILE)
        {
            // writePDF gives no result here, so the PDF branch reports true whenever the call
            // returns normally.
            report.writePDF(fileName + ".pdf");
            return true;
        }
        else if (type == JPEG_FILE)
        {
            fileName = fileName + ".jpg"; 
            return writeBytesToFile(report.getBytesJPEG(), fileName);
        }
        else if (type == PNG_FILE)
        {
            fileName = fileName + ".png"; 
            return writeBytesToFile(report.getBytesPNG(), fileName);
        }
        else if (type == COMMA_DELIMTED_FILE)
        {
            // String.getBytes() encodes with the platform default charset, so the file's encoding
            // depends on the running JVM.
            String rep = report.getStringCSV();
            return writeBytesToFile(rep.getBytes(), fileName);
        }
        else if (type == TABBED_DELIMTED_FILE)
        {
            // Rows are terminated with CRLF line endings.
            String rep = report.getStringDelimitedText(TAB_DELIMETER, "\r\n", false);
            return writeBytesToFile(rep.getBytes(), fileName);
        }
        
        return false;
    }
    
    protected boolean writeBytesToFile(byte[] bytesToExport, String fileName)
    {
        FileOutputStream outputStream = null;
        File destFile = null;

        // A null fileName leaves destFile null when it reaches the stream constructor.
        if (fileName != null)
        {
            destFile = new File(fileName);
        }
        
        try
        {
            outputStream = new FileOutputStream(destFile);
            outputStream.write(bytesToExport);
        }
        catch (FileNotFoundException ex)
        {
            // Only the exception message is logged, not the stack trace.
            Logger.getLogger(ExportFactory.class.getName()).log(Level.SEVERE, null, ex.getMessage());
            return false;
        }
        catch (IOException ex)
        {
            Logger.getLogger(ExportFactory.class.getName()).log(Level.SEVERE, null, ex.getMessage());
            return false;
        }
        finally
        {
            // The stream is closed whether the write succeeded or failed; a failure on close is
            // logged but does not change the returned value.
            if (outputStream != null)
            {
                try
                {
                    outputStream.close();
                    outputStream = null;
                }
                catch (IOException ioe)
                {
                    Logger.getLogger(ExportFactory.class.getName()).log(Level.SEVERE, null, ioe.getMessage());
                }
            }
        }
        // Reached only when the stream was opened and the bytes were written without an exception.
        return true;
    }

    public void setIsCATsFormat (boolean isCATsFormat)
    {
        this.isCATsFormat = isCATsFormat;
    }
}
