/*
 * Loads a ReportMill template by name, fills it with a TransferObject and then shows the result in
 * a ReportViewer, writes it to a PDF file or returns it. Before any generation, each method
 * registers ReportService as an RMKeyChain function class so that template keys can call its
 * methods. Some methods also register an optional class named by functionClass. The seven-argument
 * viewReport is the dispatcher: a multi-report ReportTO goes to viewMultipleReport, a call without
 * a secondary file goes to the three-argument overload, and any other call goes to the
 * six-argument overload. The only shared state is the lazily created singleton.
 */
package za.co.sb.core.client.printingservice;

import com.reportmill.base.RMKeyChain;
import com.reportmill.base.ReportMill;
import com.reportmill.shape.RMDocument;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import za.co.sb.core.common.to.ReportTO;
import za.co.sb.core.to.TransferObject;

public class ReportFactory {

    /**
     * Set on the first getInstance call; the private constructor means no other code can create a
     * second instance.
     */
    private static ReportFactory instance = null;

    public static ReportFactory getInstance() {
        if (instance == null) {
            instance = new ReportFactory();
        }
        return instance;
    }

    private ReportFactory() {
    }

    public void viewReport(String reportFile, TransferObject transferObject, String functionClass) {
        RMDocument template = null;
        Class clazz = null;

        // The name is tried first as a context class-loader resource; only when no such resource
        // exists is it read as a filesystem path, e.g. an absolute file path outside the
        // classpath.
        InputStream inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(reportFile);
        if (inputStream == null) {
            // Attempt to load the Report from the filesystem.
            template = new RMDocument(reportFile);
        } else {
            template = new RMDocument(inputStream);
        }
        // RMKeyChain.addFunctionClass makes the class's public methods callable from template
        // expressions, so this must run before generateReport.
        RMKeyChain.addFunctionClass(ReportService.class);
        try {
            // A null or empty name skips the extra class. A ClassNotFoundException is only logged,
            // but because generation sits in the same try, no report is shown in that case.
            if (functionClass != null && !functionClass.equals("")) {
                clazz = Class.forName(functionClass);
                RMKeyChain.addFunctionClass(clazz);
            }
            RMDocument report = template.generateReport(transferObject);
            new ReportViewer().viewReportMillReport(report);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(ReportFactory.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Returns false straight away when reportFile or transferObject is null; otherwise returns
     * true only if both generation and writePDF finish without throwing.
     */
    public boolean saveReport(String reportFile, TransferObject transferObject, String path) {
        if (reportFile != null && transferObject != null) {
            ReportMill.setLicense("REPORTMILL-LICENSE-KEY");
            boolean isSuccessful = true;
            RMDocument template = null;
            InputStream inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(reportFile);
            if (inputStream == null) {
                // Attempt to load the Report from the filesystem.
                template = new RMDocument(reportFile);
            } else {
                template = new RMDocument(inputStream);
            }
            RMKeyChain.addFunctionClass(ReportService.class);

            try {
                RMDocument report = template.generateReport(transferObject);
                report.writePDF(path);

            } catch (Exception ex) {
                // Any exception from generation or PDF writing is logged and reported to the
                // caller as false rather than rethrown.
                isSuccessful = false;
                Logger.getLogger(ReportFactory.class.getName()).log(Level.SEVERE, null, ex);
            }
            return isSuccessful;
        }
        return false;
    }

    /**
     * The viewReport method views a TransferObject with its rpt file as report.
     *
     * @param reportFile		the source template
     * @param transferObject the data source for the given TransferObject
     */
    public void viewReport(String reportFile, String fileOrientation, TransferObject transferObject, String secondaryFile, String secondaryFileOrientation, String functionClass) {
        // Load RPT File
        InputStream inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(reportFile);
        // Unlike the three-argument overload, there is no filesystem fallback here, so the
        // template name must resolve through the class loader.
        RMDocument firstReport = new RMDocument(inputStream);
        RMDocument secondReport = null;
        // The secondary template is only loaded, not generated; it is passed to the viewer
        // unfilled together with the transferObject.
        if (secondaryFile != null) {
            InputStream inputStreamSecondary = Thread.currentThread().getContextClassLoader().getResourceAsStream(secondaryFile);
            secondReport = new RMDocument(inputStreamSecondary);
        }
        RMKeyChain.addFunctionClass(ReportService.class);
        Class clazz = null;
        // Here a missing function class is only logged, and generation continues afterwards with
        // ReportService alone.
        try {
            if (functionClass != null && !functionClass.equals("")) {
                clazz = Class.forName(functionClass);
                RMKeyChain.addFunctionClass(clazz);
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(ReportFactory.class.getName()).log(Level.SEVERE, null, ex);
        }
        RMDocument defaultReport = firstReport.generateReport(transferObject);

        // The check is case-sensitive: only "Portrait" puts the main report in portrait and the
        // secondary in landscape. Null or any other value gives the opposite pairing.
        if (fileOrientation != null && (fileOrientation.equals("Portrait"))) {
            new ReportViewer().viewReportMillReport(defaultReport, ReportViewer.portrait, secondReport, ReportViewer.landscape, transferObject);
        } else {
            new ReportViewer().viewReportMillReport(defaultReport, ReportViewer.landscape, secondReport, ReportViewer.portrait, transferObject);
        }
    }

    private void viewMultipleReport(String reportFile, String fileOrientation, ArrayList<TransferObject> transferObjects, String secondaryFile, String secondaryFileOrientation, String functionClass) {
        // Load RPT File
        InputStream inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(reportFile);
        // The overridden getSubreport resolves subreport names through the context class loader,
        // so subreports are found the same way as the main template.
        RMDocument firstReport = new RMDocument(inputStream) {
            @Override
            public RMDocument getSubreport(String reportFile) {
                return new RMDocument(Thread.currentThread().getContextClassLoader().getResourceAsStream(reportFile));
            }
        };
        RMKeyChain.addFunctionClass(ReportService.class);
        Class clazz = null;
        try {
            if (functionClass != null && !functionClass.equals("")) {
                clazz = Class.forName(functionClass);
                RMKeyChain.addFunctionClass(clazz);
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(ReportFactory.class.getName()).log(Level.SEVERE, null, ex);
        }

        RMDocument mainReport = null;
        // The first object's output becomes the main document, and each later object's pages are
        // appended in list order, so three objects give pages for items 0, 1 and 2. An empty list
        // leaves mainReport null.
        if (transferObjects.size() > 0) {
            mainReport = firstReport.generateReport(transferObjects.get(0));
            for (int j = 1; j < transferObjects.size(); j++) {
                RMDocument report = firstReport.generateReport(transferObjects.get(j));
                mainReport.addPages(report);
            }

        }


        // A secondary file is used only when it is non-null and non-empty; in that case the whole
        // transferObjects list is passed to the viewer.
        if (secondaryFile != null && !secondaryFile.equals("")) {

            InputStream inputStreamSecondary = Thread.currentThread().getContextClassLoader().getResourceAsStream(secondaryFile);
            RMDocument secondReport = new RMDocument(inputStreamSecondary);
            // Comparing from the literal avoids a NullPointerException when fileOrientation is
            // null; any other value selects landscape for the main report.
            if ("Portrait".equals(fileOrientation)) {
                new ReportViewer().viewReportMillReport(mainReport, ReportViewer.portrait, secondReport, ReportViewer.landscape, transferObjects);
            } else {
                new ReportViewer().viewReportMillReport(mainReport, ReportViewer.landscape, secondReport, ReportViewer.portrait, transferObjects);
            }
        } else {
            new ReportViewer().viewReportMillReport(mainReport);
        }
    }

    public void viewReport(String file, String fileOrientation, TransferObject transferObject, HashMap parameters, String secondaryFile, String secondaryFileOrientation, String functionClass) {
        boolean isMultiple = false;
        ReportTO reportTO = null;
        ReportMill.setLicense("REPORTMILL-LICENSE-KEY");
        // Only a ReportTO can ask for multi-report handling, and only through getMultireport; any
        // other TransferObject goes down the single-report paths.
        if (transferObject instanceof ReportTO) {
            reportTO = (ReportTO) transferObject;
            isMultiple = reportTO.getMultireport();
        }
        if (isMultiple) {
            //use a different viewReport method: 
            viewMultipleReport(file, fileOrientation, (ArrayList) reportTO.getMultiReportTransferObjects(), secondaryFile, secondaryFileOrientation, functionClass);
        } else if (secondaryFile == null) {
            // Without a secondary file, the simpler overload is used, which also falls back to the
            // filesystem when loading the template.
            this.viewReport(file, transferObject, functionClass);
        } else {
            this.viewReport(file, fileOrientation, transferObject, secondaryFile, secondaryFileOrientation, functionClass);
        }
    }

    /**
     * Returns null when either argument is null or when generation throws; otherwise returns the
     * filled document without showing or saving it.
     */
    public RMDocument getReport(String reportFile, TransferObject transferObject) {
        if (reportFile != null && transferObject != null) {

            RMDocument report = null;
            RMDocument template = null;
            InputStream inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(reportFile);
            if (inputStream == null) {
                // Attempt to load the Report from the filesystem.
                template = new RMDocument(reportFile);
            } else {
                template = new RMDocument(inputStream);
            }
            RMKeyChain.addFunctionClass(ReportService.class);
            try {

                report = template.generateReport(transferObject);
            } catch (Exception ex) {
                Logger.getLogger(ReportFactory.class.getName()).log(Level.SEVERE, null, ex);
            }
            return report;
        }
        return null;
    }
}
