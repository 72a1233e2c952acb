/*
 * Shows a ReportMill document in an RMViewer under a toolbar for saving to PDF, printing, moving
 * between pages, zooming and switching page orientation. initializeViewer must run before any
 * viewReportMillReport call, because it creates the viewer and attaches every listener. The
 * five-argument overloads store a second template with one transfer object or a list of them, then
 * fall through the two-argument overload to the single-report one, which loads the document and
 * sets up navigation. On the first orientation switch, changePageOrientation builds the second
 * document from the stored template and drops the template. It also keeps the document being
 * replaced under the other orientation, so later switches swap stored documents instead of
 * rebuilding them.
 */
package za.co.sb.core.client.printingservice;

import com.reportmill.shape.RMDocument;
import com.reportmill.viewer.RMViewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import za.co.sb.core.client.components.button.SBI18NButton;
import za.co.sb.core.client.components.combobox.SBJComboBox;
import za.co.sb.core.client.components.containers.SBPanel;
import za.co.sb.core.client.components.containers.SBScrollPane;
import za.co.sb.core.client.components.label.SBLabel;
import za.co.sb.core.client.components.textfield.SBIntegerFormattedField;
import za.co.sb.core.to.TransferObject;

public class ReportViewerPanel extends JPanel
{
	private static final long serialVersionUID = 8699254532927674719L;

	/** buttons **/
	private SBI18NButton btnSave = new SBI18NButton();
	private SBI18NButton btnPrint = new SBI18NButton();
	private SBI18NButton btnFirstPage = new SBI18NButton();
	private SBI18NButton btnLastPage = new SBI18NButton();
	private SBI18NButton btnNext = new SBI18NButton();
	private SBI18NButton btnPrevious = new SBI18NButton();
	private SBI18NButton zoom100 = new SBI18NButton();
	private SBI18NButton zoomToFit = new SBI18NButton();
	private SBI18NButton zoomWidth = new SBI18NButton();
	private SBI18NButton zoomIn = new SBI18NButton();
	private SBI18NButton zoomOut = new SBI18NButton();
	private SBI18NButton btnLandscape = new SBI18NButton();
	private SBI18NButton btnPortrait = new SBI18NButton();

	/**
	 * Orientation codes passed to the viewReportMillReport overloads; the two-argument overload
	 * tests only for landscape, so any other value counts as portrait there.
	 */
	public static final int PORTRAIT = 0; // Page orientation
	public static int landscape = 1;

	/*** Text Fields ***/
	private SBIntegerFormattedField txtSelectPage = new SBIntegerFormattedField();

	/**
	 * Each label is parsed by the combo listener after its trailing "%" is dropped, so the text
	 * must stay a number followed by "%".
	 */
	private final String[] sizes = new String[] { "50%", "75%", "100%", "125%", "150%", "175%", "200%", "300%", "400%" };
	private final SBJComboBox cboZoomFactor = new SBJComboBox(sizes);

	/*** viewing area ***/
	private RMViewer viewer = null;
	/**
	 * Set on each load and only tested for a value of 1 there; the navigation listeners read the
	 * page count from the document instead.
	 */
	private int pageCount = 0;

	/**
	 * Static, so one chooser, with its last folder and filter, is shared by every panel; it is
	 * built lazily by getSaveFileChooser.
	 */
	private static JFileChooser saveFileChooser = null;

	private static final String PDF_EXTENSION = ".pdf";
	private static final String PDF_DESCRIPTION = "PDF (*.pdf)";

	/**
	 * The stored reports hold the document last replaced in each orientation. The template and
	 * transfer objects are used once, on the first switch, and then cleared.
	 */
	private RMDocument storedLandscapeReport = null;
	private RMDocument storedPortraitReport = null;
	private RMDocument storedTemplate = null;
	private TransferObject storedTO = null;
	private List<TransferObject> storedTOs = null;
	private boolean multipleReport = false;

	/**
	 * @param report
	 */
	public void viewReportMillReport(RMDocument report)
	{
		// The field is reset to "1" along with the selection, so the shown page and the page field
		// agree after each load.
		viewer.setContent(report);
		viewer.getDocument().setSelectedIndex(0);
		txtSelectPage.setText("1");
		pageCount = viewer.getDocument().getPageCount();

		if (pageCount == 1) {
			btnNext.setEnabled(false);
			btnPrevious.setEnabled(false);

			btnFirstPage.setEnabled(false);
			btnLastPage.setEnabled(false);

			txtSelectPage.setEnabled(false);
		}
		// A multi-page report opens on its first page, so only forward navigation and the page field
		// are enabled.
		if (viewer.getDocument().getPageCount() > 1) {
			txtSelectPage.setEnabled(true);
			btnPrevious.setEnabled(false);
			btnFirstPage.setEnabled(false);
			btnNext.setEnabled(true);
			btnLastPage.setEnabled(true);
		}

		// ZoomToFactor keeps the current zoom factor when a new document is loaded.
		viewer.setZoomMode(RMViewer.ZoomMode.ZoomToFactor);
	}

	/**
	 * Used for generating single reports and changing orientation
	 * 
	 * @param report
	 * @param orientation
	 */
	public void viewReportMillReport(RMDocument report, int orientation)
	{
		// Loads the document and sets up navigation first; the rest only decides whether a switch
		// button is shown.
		viewReportMillReport(report);

		// Only the button for the other orientation is shown, and only when there is a template or
		// stored document to switch to. The orientation listeners then swap the two buttons on each
		// switch.
		if (storedTemplate == null && storedLandscapeReport == null && storedPortraitReport == null) {
			return;
		}
		if (orientation == landscape) {
			btnPortrait.setVisible(true);
		}
		else {
			btnLandscape.setVisible(true);
		}
	}

	/**
	 * Used to generate multiple reports and change orientation
	 * 
	 * @param firstRptTemplate
	 * @param firstFileOrientation
	 * @param secondRptTemplate
	 * @param secondaryFileOrientation
	 */
	public void viewReportMillReport(RMDocument firstRptTemplate, int firstFileOrientation, RMDocument secondRptTemplate, int secondaryFileOrientation, TransferObject transferObject)
	{
		// Both fields are set before delegating, because the two-argument overload shows a switch
		// button only when a template is stored. The flag false makes a switch build from
		// storedTO.
		storedTO = transferObject;
		storedTemplate = secondRptTemplate;
		multipleReport = false;
		viewReportMillReport(firstRptTemplate, firstFileOrientation);
	}

	/**
	 * Used to generate multiple reports and change orientation
	 * 
	 * @param firstRptTemplate
	 * @param firstFileOrientation
	 * @param secondRptTemplate
	 * @param secondaryFileOrientation
	 * @param storedTOs
	 */
	public void viewReportMillReport(RMDocument firstRptTemplate, int firstFileOrientation, RMDocument secondRptTemplate, int secondaryFileOrientation, List<TransferObject> storedTOs)
	{
		// The flag true makes a switch build one merged document from the whole list.
		this.storedTOs = storedTOs;
		storedTemplate = secondRptTemplate;
		multipleReport = true;
		viewReportMillReport(firstRptTemplate, firstFileOrientation);
	}

	/**
	 * @param storeReport
	 * @param orientation
	 */
	private void changePageOrientation(RMDocument storeReport, int orientation)
	{
		// Clears the viewer's child components before other content is loaded.
		viewer.removeAll();

		// Runs only on the first switch, since the template is set to null at the end of this
		// branch.
		if (storedTemplate != null) {
			if (multipleReport) {
				RMDocument mainReport = null;
				// The report for the first transfer object is the base, and each later report's
				// pages are appended to it. Three objects give one document with their pages in
				// list order.
				if (storedTOs.size() > 0) {
					mainReport = storedTemplate.generateReport(storedTOs.get(0));

					for (int j = 1; j < storedTOs.size(); j++) {
						RMDocument report = storedTemplate.generateReport(storedTOs.get(j));
						mainReport.addPages(report);
					}
				}

				storeReport = mainReport;
				// Dropped after use so a later switch takes the stored document path instead.
				storedTOs = null;
			}
			else {
				storeReport = storedTemplate.generateReport(storedTO);
				storedTO = null;
			}

			storedTemplate = null;
		}

		// The shown document belongs to the orientation being left. Switching to portrait keeps it
		// as the landscape report, and switching to landscape keeps it as the portrait one.
		if (orientation == PORTRAIT) {
			storedLandscapeReport = viewer.getDocument();
		}
		else {
			storedPortraitReport = viewer.getDocument();
		}

		// Reloads through the orientation overload. Because a stored report now exists, it sets
		// visible again the same switch button the listener just showed.
		viewReportMillReport(storeReport, orientation);
	}

	/**
	 * Setup the report viewing area;
	 */
	public void initializeViewer()
	{
		// The viewer must exist before setupViewer wraps it in the scroll pane and before the
		// listeners refer to it.
		viewer = new RMViewer();

		setupIcons();
		setupButtons();
		setupViewer();
	}

	private void setupIcons()
	{
		ClassLoader cl = Thread.currentThread().getContextClassLoader();

		btnSave.setIcon(new ImageIcon(cl.getResource("save.gif")));
		btnPrint.setIcon(new ImageIcon(cl.getResource("print.gif")));
		zoomWidth.setIcon(new ImageIcon(cl.getResource("zoomWidth.gif")));
		zoomToFit.setIcon(new ImageIcon(cl.getResource("zoomFit.gif")));
		zoom100.setIcon(new ImageIcon(cl.getResource("zoom100.gif")));

		btnPortrait.setIcon(new ImageIcon(cl.getResource("portrait2.gif")));
		btnLandscape.setIcon(new ImageIcon(cl.getResource("landscape2.gif")));

		zoomIn.setIcon(new ImageIcon(cl.getResource("zoomIn.gif")));
		zoomOut.setIcon(new ImageIcon(cl.getResource("zoomOut.gif")));

		btnFirstPage.setIcon(new ImageIcon(cl.getResource("first.gif")));
		btnLastPage.setIcon(new ImageIcon(cl.getResource("last.gif")));
		btnNext.setIcon(new ImageIcon(cl.getResource("next.gif")));
		btnPrevious.setIcon(new ImageIcon(cl.getResource("previous.gif")));

		// The zoom buttons reuse their normal images when disabled, while the navigation buttons
		// get separate images for the disabled state.
		zoomIn.setDisabledIcon(new ImageIcon(cl.getResource("zoomIn.gif")));
		zoomOut.setDisabledIcon(new ImageIcon(cl.getResource("zoomOut.gif")));

		btnFirstPage.setDisabledIcon(new ImageIcon(cl.getResource("first2.gif")));
		btnLastPage.setDisabledIcon(new ImageIcon(cl.getResource("last2.gif")));
		btnNext.setDisabledIcon(new ImageIcon(cl.getResource("next2.gif")));
		btnPrevious.setDisabledIcon(new ImageIcon(cl.getResource("previous2.gif")));
	}

	/**
	 * Fixes preferred, maximum and current size so FlowLayout keeps every toolbar button the same
	 * size, and sets a white background and foreground.
	 */
	private void setButtonSize(SBI18NButton button, Dimension dimension)
	{
		button.setPreferredSize(dimension);
		button.setMaximumSize(dimension);
		button.setSize(dimension);
		button.setBackground(Color.WHITE);
		button.setForeground(Color.WHITE);
	}

	private void setupButtons()
	{
		Dimension btnSize = new Dimension(32, 28);
		setButtonSize(btnSave, btnSize);
		setButtonSize(btnPrint, btnSize);
		setButtonSize(btnFirstPage, btnSize);
		setButtonSize(btnLastPage, btnSize);
		setButtonSize(btnNext, btnSize);
		setButtonSize(btnPrevious, btnSize);
		setButtonSize(zoom100, btnSize);
		setButtonSize(zoomToFit, btnSize);
		setButtonSize(zoomWidth, btnSize);
		setButtonSize(zoomIn, btnSize);
		setButtonSize(zoomOut, btnSize);
		setButtonSize(btnPortrait, btnSize);
		setButtonSize(btnLandscape, btnSize);

		// Both orientation buttons stay hidden until a load finds a template or stored document to
		// switch to.
		btnPortrait.setVisible(false);
		btnLandscape.setVisible(false);

	}

	private void setupViewer()
	{
		SBScrollPane pane = new SBScrollPane(viewer);
		SBPanel pnlMenu = new SBPanel(new FlowLayout());

		txtSelectPage.setText("1");

		// One 40 by 24 size is shared by the page field and the three spacer labels that separate
		// the toolbar groups.
		Dimension spaceSize = new Dimension(40, 24);
		txtSelectPage.setMinimumSize(spaceSize);
		txtSelectPage.setPreferredSize(spaceSize);
		txtSelectPage.setSize(spaceSize);

		SBLabel spacer1 = new SBLabel("");
		spacer1.setMinimumSize(spaceSize);
		spacer1.setPreferredSize(spaceSize);
		spacer1.setSize(spaceSize);

		SBLabel spacer2 = new SBLabel("");
		spacer2.setMinimumSize(spaceSize);
		spacer2.setPreferredSize(spaceSize);
		spacer2.setSize(spaceSize);

		SBLabel spacer3 = new SBLabel("");
		spacer3.setMinimumSize(spaceSize);
		spacer3.setPreferredSize(spaceSize);
		spacer3.setSize(spaceSize);

		// Listeners are attached before the deferred selection below, so the combo listener can
		// apply it.
		addActionListeners();

		// Deferred to the event thread. If it changes the combo's selection, the item listener
		// sets the zoom to 1.0 and enables both zoom buttons.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				cboZoomFactor.setSelectedItem("100%");
			}
		});

		pnlMenu.add(btnSave);
		pnlMenu.add(btnPrint);

		pnlMenu.add(spacer1);
		pnlMenu.add(btnFirstPage);
		pnlMenu.add(btnPrevious);
		pnlMenu.add(btnNext);
		pnlMenu.add(btnLastPage);
		pnlMenu.add(txtSelectPage);
		pnlMenu.add(spacer2);

		pnlMenu.add(zoom100);
		pnlMenu.add(zoomToFit);
		pnlMenu.add(zoomWidth);
		pnlMenu.add(zoomIn);
		pnlMenu.add(zoomOut);
		pnlMenu.add(cboZoomFactor);
		pnlMenu.add(spacer3);

		pnlMenu.add(btnPortrait);
		pnlMenu.add(btnLandscape);

		// The toolbar sits at the top and the scrollable viewer fills the rest.
		setLayout(new BorderLayout());
		add(pane, BorderLayout.CENTER);
		add(pnlMenu, BorderLayout.NORTH);

		viewer.setZoomFactor(1f);
	}

	private void refreshNavigationButtons()
	{
		// Index zero is tested first, so a one-page document gets the first-page state, with
		// forward buttons enabled.
		if (viewer.getDocument().getSelectedIndex() == 0) {
			btnNext.setEnabled(true);
			btnLastPage.setEnabled(true);

			btnPrevious.setEnabled(false);
			btnFirstPage.setEnabled(false);
		}
		else if (viewer.getDocument().getSelectedIndex() == viewer.getDocument().getPageCount() - 1) {
			btnNext.setEnabled(false);
			btnLastPage.setEnabled(false);

			btnPrevious.setEnabled(true);
			btnFirstPage.setEnabled(true);
		}
		else {
			btnNext.setEnabled(true);
			btnLastPage.setEnabled(true);
			btnPrevious.setEnabled(true);
			btnFirstPage.setEnabled(true);
		}
	}

	private void addActionListeners()
	{
		btnPrint.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				viewer.print();
			}
		});

		btnSave.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				// getSaveFileChooser() is called first, so saveFileChooser has been created before
				// it is passed as the dialog parent.
				int retValue = getSaveFileChooser().showSaveDialog(saveFileChooser);

				if (retValue == JFileChooser.APPROVE_OPTION) {
					FileFilter fileFilter = getSaveFileChooser().getFileFilter();
					File file = getSaveFileChooser().getSelectedFile();

					String path = "";

					if (file != null) {
						path = file.getPath();
					}
					else {
						path = getSaveFileChooser().getCurrentDirectory().getPath();
					}

					// Writes only when the PDF filter is selected, and ".pdf" is appended unless the
					// name already ends in it: "report" becomes "report.pdf". When no file is
					// selected, the current directory path is used as the base name.
					if (fileFilter.getDescription().contains(PDF_EXTENSION)) {
						if (!path.toLowerCase().endsWith(PDF_EXTENSION)) {
							path = path + PDF_EXTENSION;
						}
						viewer.getDocument().writePDF(path);
					}
				}
			}
		});

		btnFirstPage.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				// Viewer page indexes start at zero, while the field shows one-based page numbers.
				viewer.setSelectedPageIndex(0);
				txtSelectPage.setText("1");
				refreshNavigationButtons();
			}
		});

		btnLastPage.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				// For five pages this selects index 4 and the field shows "5".
				int page = viewer.getDocument().getPageCount();
				viewer.setSelectedPageIndex(page - 1);
				txtSelectPage.setText(Integer.valueOf(page).toString());
				refreshNavigationButtons();
			}
		});

		btnNext.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				// The page number is read back after the move, so the field shows the page the
				// viewer actually landed on.
				viewer.pageForward();
				int page = viewer.getDocument().getSelectedIndex() + 1;
				txtSelectPage.setText(Integer.valueOf(page).toString());
				refreshNavigationButtons();
			}
		});

		btnPrevious.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				viewer.pageBack();
				int page = viewer.getDocument().getSelectedIndex() + 1;
				txtSelectPage.setText(Integer.valueOf(page).toString());
				refreshNavigationButtons();
			}
		});

		txtSelectPage.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				// Applied on each key release. Only numbers from 1 to the page count move the
				// viewer; with three pages, "0" and "4" change nothing.
				String value = txtSelectPage.getText();

				if (!value.equals("") && value != null) {
					int page = Integer.valueOf(value);

					if (page > 0 && page <= viewer.getDocument().getPageCount()) {
						viewer.setSelectedPageIndex(page - 1);
						refreshNavigationButtons();
					}
				}
			}
		});

		zoom100.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				// resetZoom clears the combo selection, and its listener skips index -1, so only
				// the factor set next takes effect.
				resetZoom();
				viewer.setZoomFactor(1f);
			}
		});

		zoomToFit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				resetZoom();
				viewer.setZoomMode(RMViewer.ZoomMode.ZoomToFit);
			}
		});

		zoomWidth.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				resetZoom();
				// The visible width is reduced by 20 pixels and divided by the page width. With a
				// visible width of 632 and a page 612 wide, the factor is 612 / 612 = 1.0.
				float windowWidth = (float) viewer.getVisibleRect().getWidth() - 20f; // Rect
																						// probably
																						// contains
																						// scroll bar
				float pageWidth = (float) viewer.getDocument().getSelectedPage().getWidth();
				viewer.setZoomFactor(windowWidth / pageWidth);
			}
		});

		zoomIn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				// The combo is cleared so no stale percentage is shown. Each click adds 0.10 while
				// the factor is below 8, so ten clicks from 1.0 reach about 2.0; a click at 8 or
				// more disables the button instead.
				cboZoomFactor.setSelectedIndex(-1);
				if (viewer.getZoomFactor() < 8f) {
					viewer.setZoomFactor(viewer.getZoomFactor() + 0.10f);
				}
				else {
					zoomIn.setEnabled(false);
				}
				zoomOut.setEnabled(true);
			}
		});

		zoomOut.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				cboZoomFactor.setSelectedIndex(-1);
				// Each click takes 0.10 off while the factor is above 0.25. From 0.3 one click
				// gives about 0.2, and the next click disables the button.
				if (viewer.getZoomFactor() > 0.25) {
					viewer.setZoomFactor(viewer.getZoomFactor() - 0.10f);
				}
				else {
					zoomOut.setEnabled(false);
				}
				zoomIn.setEnabled(true);
			}
		});

		cboZoomFactor.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent event)
			{
				// Index -1 is skipped, so clearing the selection from the zoom buttons never
				// resets the zoom. "125%" becomes "125", then 125 / 100 = 1.25.
				if (cboZoomFactor.getSelectedIndex() > -1) {
					String zoomPercent = cboZoomFactor.getSelectedItem().toString();
					zoomPercent = zoomPercent.substring(0, zoomPercent.length() - 1);
					Float zoomValue = Float.valueOf(zoomPercent);
					viewer.setZoomFactor(zoomValue / 100f);
					zoomIn.setEnabled(true);
					zoomOut.setEnabled(true);
				}
			}
		});

		btnPortrait.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				// The buttons are swapped first, so after the switch only the button for the
				// opposite orientation is showing.
				btnPortrait.setVisible(false);
				btnLandscape.setVisible(true);

				changePageOrientation(storedPortraitReport, PORTRAIT);
			}
		});

		btnLandscape.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				btnPortrait.setVisible(true);
				btnLandscape.setVisible(false);

				changePageOrientation(storedLandscapeReport, landscape);
			}
		});

	}

	private void resetZoom()
	{
		cboZoomFactor.setSelectedIndex(-1);
		zoomIn.setEnabled(true);
		zoomOut.setEnabled(true);
	}

	/**
	 * Adds the PDF filter, then removes the accept-all filter, so the PDF filter is the first
	 * remaining choice and becomes the selected one.
	 */
	private static JFileChooser getSaveFileChooser()
	{
		if (saveFileChooser == null) {
			saveFileChooser = new JFileChooser();
			saveFileChooser.addChoosableFileFilter(new CustomFileFilter(PDF_EXTENSION, PDF_DESCRIPTION));
			saveFileChooser.removeChoosableFileFilter(saveFileChooser.getAcceptAllFileFilter());
			saveFileChooser.setFileFilter(saveFileChooser.getChoosableFileFilters()[0]);
		}

		return saveFileChooser;
	}

	private static class CustomFileFilter extends FileFilter
	{
		private String extension = null;
		private String description = null;

		public CustomFileFilter(String extension, String description)
		{
			this.extension = extension;
			this.description = description;
		}

		/**
		 * Directories are accepted so the user can still move between folders. Names are
		 * lowercased before the suffix test, so "REPORT.PDF" matches ".pdf".
		 */
		public boolean accept(File file)
		{
			if (file.isDirectory()) {
				return true;
			}
			return file.getName().toLowerCase().endsWith(extension);
		}

		public String getDescription()
		{
			return description;
		}
	}
}
