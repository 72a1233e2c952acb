package za.co.sb.core.client.printingservice;

import com.reportmill.shape.RMDocument;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import za.co.sb.core.client.internationalizer.Internationalizer;
import za.co.sb.core.to.TransferObject;

/**
 * Frame holding a ReportViewerPanel. Each viewReportMillReport overload passes its arguments to
 * the panel, then shows the frame, so the window opens with the report already loaded.
 */
public class ReportViewer extends JFrame
{
	private static final long serialVersionUID = -4038845785310481047L;

	/**
	 * These values match ReportViewerPanel.PORTRAIT (0) and its landscape (1), which are compared
	 * against the orientation arguments.
	 */
	public static int portrait = 0; // Page orientation
	public static int landscape = 1;

	private ReportViewerPanel reportViewerPanel = new ReportViewerPanel();

	public ReportViewer()
	{
		// This must run first. It creates the panel's viewer, which every viewReportMillReport
		// call uses.
		reportViewerPanel.initializeViewer();

		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		ImageIcon icon = new ImageIcon(cl.getResource("sbLogoSmall.png"));
		if (icon != null) {
			this.setIconImage(icon.getImage());
		}

		this.setTitle(Internationalizer.getInstance().retrieveValue("gINIreportPreview"));

		this.getContentPane().add(reportViewerPanel, BorderLayout.CENTER);

		this.setSize(880, 920);
		// The window can be resized but never below 640x600.
		this.setMinimumSize(new Dimension(640, 600));
	}

	/**
	 * Used for generating single reports
	 * 
	 * @param report
	 */
	public void viewReportMillReport(RMDocument report)
	{
		reportViewerPanel.viewReportMillReport(report);
		setVisible(true);
	}

	/**
	 * Used for generating single reports and changing orientation
	 * 
	 * @param report
	 * @param orientation
	 */
	public void viewReportMillReport(RMDocument report, int orientation)
	{
		reportViewerPanel.viewReportMillReport(report, orientation);
		setVisible(true);
	}

	/**
	 * used to generate multiple reports and changing orientation
	 * 
	 * @param report
	 * @param orientation
	 * @param secondRptTemplate
	 * @param secondaryFileOrientation
	 * @param transferObject
	 */
	public void viewReportMillReport(RMDocument report, int orientation, RMDocument secondRptTemplate, int secondaryFileOrientation, TransferObject transferObject)
	{
		reportViewerPanel.viewReportMillReport(report, orientation, secondRptTemplate, secondaryFileOrientation, transferObject);
		setVisible(true);
	}

	/**
	 * @param report
	 * @param orientation
	 * @param secondRptTemplate
	 * @param secondaryFileOrientation
	 * @param transferObjects
	 */
	public void viewReportMillReport(RMDocument report, int orientation, RMDocument secondRptTemplate, int secondaryFileOrientation, List<TransferObject> transferObjects)
	{
		reportViewerPanel.viewReportMillReport(report, orientation, secondRptTemplate, secondaryFileOrientation, transferObjects);
		setVisible(true);
	}

}
