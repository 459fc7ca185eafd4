package oopl.GUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import oopl.DistributedOOPL;

/**
 * The interpreter's tabs and menu, on testorg.2opl, as GUI's main opens them.
 */
public class GUITest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	int port = freePort();
	DistributedOOPL oopl = new DistributedOOPL();
	GUI gui = new GUI(oopl, "testorg.2opl", "COMBI", null, port);
	JTabbedPane tabs = find(gui, JTabbedPane.class);

	@After
	public void close() {
		gui.dispose();
	}

	public static int freePort() {
		try {
			ServerSocket s = new ServerSocket(0);
			s.close();
			return s.getLocalPort();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	<T> T tab(String title) {
		return (T) tabs.getComponentAt(tabs.indexOfTab(title));
	}

	static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void enter(JTextField field, String text, KeyListener listener) {
		field.setText(text);
		listener.keyReleased(key(field, KeyEvent.VK_ENTER));
	}

	static KeyEvent key(Component source, int code) {
		return new KeyEvent(source, KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
	}

	// Clicks the button on the Swing thread, where it may open a modal dialog.
	public static void click(final AbstractButton button) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	// The component of that type in the modal dialog that is showing.
	static <T> T dialog(Class<T> type) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && find((JDialog) w, type) != null) {
					return find((JDialog) w, type);
				}
			}
			Thread.sleep(25);
		}
		throw new AssertionError("no dialog");
	}

	// Chooses the file in the file dialog that is showing.
	static void choose(final File file) throws Exception {
		final JFileChooser chooser = dialog(JFileChooser.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
		settle();
	}

	// Closes the message dialog that is showing and returns its message.
	public static String answer() throws Exception {
		final JOptionPane pane = dialog(JOptionPane.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				pane.setValue(JOptionPane.OK_OPTION);
			}
		});
		settle();
		return pane.getMessage().toString();
	}

	static void settle() throws Exception {
		for (int i = 0; i < 3; i++) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
			Thread.sleep(50);
		}
	}

	public static void waitFor(JTextArea area, String text) throws Exception {
		for (int i = 0; i < 200 && !area.getText().contains(text); i++) {
			Thread.sleep(25);
		}
		assertTrue(area.getText(), area.getText().contains(text));
	}

	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()));
	}

	boolean holds(String goal) {
		return oopl.getProlog().query(goal + ".");
	}

	void event(String text) {
		Model model = tab("Environment model");
		enter(model.eventField, text, model);
	}

	@Test
	public void theOrganisationFinesSpeedingAndBansWhoLeavesUnpaid() {
		event("enter(car1)");
		event("speed(car1,90)");
		assertFalse(holds("fined(car1)"));
		event("speed(car1,130)");
		assertTrue(holds("fined(car1)"));
		event("leave(car1)");
		assertTrue(holds("banned(car1)"));
		event("enter(car1)");
		assertFalse(holds("on_road(car1)"));
		event("pay(car1)");
		assertTrue(holds("paid(car1)"));
	}

	@Test
	public void aTypedEventGoesToTheInterpreterAndIsRecalled() {
		Model model = tab("Environment model");
		event("enter(car1)");
		event("enter(car2)");
		assertTrue(holds("on_road(car1), on_road(car2)"));
		assertEquals("", model.eventField.getText());
		model.keyReleased(key(model.eventField, KeyEvent.VK_UP));
		model.keyReleased(key(model.eventField, KeyEvent.VK_UP));
		assertEquals("enter(car1).", model.eventField.getText());
		model.keyReleased(key(model.eventField, KeyEvent.VK_DOWN));
		model.keyReleased(key(model.eventField, KeyEvent.VK_DOWN));
		assertEquals("", model.eventField.getText());
	}

	@Test
	public void theEditorAppliesSavesAndRefusesOtherFiles() throws Exception {
		Editor editor = tab("2OPL editor");
		PrologState state = tab("Prolog status");
		assertTrue(editor.textarea.getText().contains("speeding(C) => fined(C)."));
		editor.textarea.setText(editor.textarea.getText().replace("limit(100)", "limit(50)"));
		editor.jbtApply.doClick();
		assertTrue(holds("limit(50)"));
		assertTrue(state.status.getText().contains("limit(50)"));

		File saved = folder.newFile("saved.2opl");
		click(editor.jbtSaveAs);
		choose(saved);
		assertTrue(read(saved).contains("limit(50)."));

		click(editor.jbtOpenFile);
		choose(folder.newFile("other.txt"));
		assertEquals("Not a 2OPL file", answer());
		assertTrue(editor.textarea.getText().contains("limit(50)"));
	}

	@Test
	public void thePrologTabQueriesKeepsUpdatedAndAppliesWhatItSaves() throws Exception {
		PrologState state = tab("Prolog status");
		assertTrue(state.status.getText().contains("limit(100)."));
		enter(state.queryField, "limit(L)", state);
		enter(state.queryField, "limit(", state);
		assertTrue(state.returns.getText().contains("Query: limit(L).\r\nAnswer: \r\nL = 100\r\n"));
		assertTrue(state.returns.getText().contains("Query: limit(.\r\nAnswer: \r\nError"));
		state.jtbtKeepUp.doClick();
		event("enter(car1)");
		assertTrue(state.status.getText().contains("on_road(car1)."));

		state.status.append("\r\nextra(1).");
		File saved = folder.newFile("state.pl");
		click(state.jbtSave);
		choose(saved);
		assertTrue(read(saved).endsWith("extra(1)."));
		assertTrue(holds("extra(1), on_road(car1)"));
	}

	@Test
	public void theLogsRecordEventsAndMessagesAndAreSavedAndReported() throws Exception {
		Monitor monitor = tab("System logs");
		Network network = tab("Network connection");
		monitor.jbtEnableAll.doClick();
		event("enter(car1)");
		assertTrue(monitor.events.getText().endsWith(": enter(car1) (was not regimented)\r\n"));
		assertTrue(monitor.prologlog.getText().endsWith(": Effects of enter(car1) are processed.\r\n"));
		network.jtfRecipient.setText("127.0.0.1:" + freePort());
		network.jbtnSend.doClick();
		assertTrue(monitor.networklog.getText().contains(": Could not send \"Hello 2OPL interpreter!\""));

		File saved = folder.newFile("events.log");
		click(monitor.jbtSaveEvents);
		choose(saved);
		assertEquals(monitor.events.getText(), read(saved));

		monitor.jbtTexReport.doClick();
		String tex = read(new File("logs/log.tex"));
		assertTrue(tex.contains("\\section{Events}"));
		assertTrue(tex.contains("0&\\texttt{enter(car1)}&true&"));
		assertTrue(tex.contains("0&\\texttt{Could not send"));
		assertTrue(tex.contains("\\begin{lstlisting}[language=Prolog, numbers=left]\r\n"));
		assertTrue(tex.contains("on_road(car1)."));

		monitor.jbtDisableAll.doClick();
		event("enter(car2)");
		assertFalse(monitor.events.getText().contains("car2"));
		monitor.jbtClearAll.doClick();
		assertEquals("", monitor.events.getText() + monitor.networklog.getText() + monitor.prologlog.getText());
	}

	@Test
	public void theNetworkTabServesAndSendsMessages() throws Exception {
		Network network = tab("Network connection");
		click(network.jbtnSend); // the starting recipient has no port
		assertEquals("The recipient must read host:port", answer());
		network.jtbtnConnect.doClick();
		waitFor(network.jtaMessages, ": Server listening on port " + port);
		network.jtfRecipient.setText("localhost:" + port);
		network.jbtnSend.doClick();
		waitFor(network.jtaMessages, ": Received \"Hello 2OPL interpreter!\" from 127.0.0.1");
		waitFor(network.jtaMessages, ": Received \"Het antwoord!\" from 127.0.0.1:" + port);
		waitFor(network.jtaMessages, ": Send \"Het antwoord!\"");
		network.jtbtnConnect.doClick();
		waitFor(network.jtaMessages, ": Server on port " + port + " stopped");

		network.jtfNewContact.setText("localhost:6667");
		network.jbtnAddContact.doClick();
		assertEquals("[localhost:" + port + ", localhost:6667]", network.contacts.toString());
		network.jbtnDeleteContact.doClick();
		assertEquals(1, network.contacts.size());
		click(network.jbtnShowInterfaces);
		assertTrue(dialog(JTextArea.class).getText().contains("127.0.0.1"));
		answer();
	}

	@Test
	public void theMenuOpensAndLoadsReloadsAndExplains() throws Exception {
		File program = folder.newFile("gate.2opl");
		Files.write(program.toPath(), "Facts:\nopen(gate).\nEffects:\n{} close {-open(gate)}.\n".getBytes());
		JMenu file = gui.getJMenuBar().getMenu(0);
		click(file.getItem(0));
		choose(program);
		assertTrue(holds("open(gate)"));
		assertFalse(holds("limit(_)"));
		assertTrue(((Editor) tab("2OPL editor")).textarea.getText().contains("open(gate)."));
		event("close");
		assertFalse(holds("open(gate)"));
		file.getItem(1).doClick();
		assertTrue(holds("open(gate)"));
		assertTrue(((PrologState) tab("Prolog status")).status.getText().contains("open(gate)."));

		JMenu help = gui.getJMenuBar().getMenu(1);
		click(help.getItem(0));
		assertTrue(answer().startsWith("Edit and apply a 2OPL program"));
		click(help.getItem(1));
		assertTrue(answer().startsWith("2OPL Interpreter: "));
	}
}
