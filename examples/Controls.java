import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import unnamed.EmbeddedPanel;
import unnamed.MultiLineEditor;
import unnamed.MultiLineLabel;
import unnamed.State;
import unnamed.TabStrip;
import unnamed.ValueGrid;

/**
 * The start of the controls that no applet creates: a tab strip whose tabs hold a text editor, a
 * wrapping label and an embedded panel that scrolls a grid. Run after the build with
 * java -cp target/classes examples/Controls.java
 */
public class Controls
{
    public static void main(String[] args)
    {
        // The strip locks itself and then the component tree, so it is built and shown on the event thread.
        EventQueue.invokeLater(Controls::open);
    }

    static void open()
    {
        String[] headers = {null, "Slave", "Register", "Subject"};
        ValueGrid grid = new ValueGrid(headers, headers.length, new int[headers.length], new int[] {0, 60, 80, 200});
        grid.resizeColumns(headers.length);
        grid.deleteAllRows();
        for (int i = 1; i <= 40; i++)
        {
            grid.appendRow();
            grid.selectRow(grid.getRowCount2());
            grid.setRowTexts(new String[] {null, "" + i, "" + (100 + i), "Alarm " + i});
        }
        EmbeddedPanel embedded = new EmbeddedPanel();
        embedded.items.addElement(item("Alarms", grid));

        MultiLineLabel label = new MultiLineLabel("A label wraps its text at its width, so this sentence, "
                + "longer than the window is wide, runs on over several lines.");

        TabStrip strip = new TabStrip();
        strip.items.addElement(item("Editor", holder(new MultiLineEditor())));
        strip.items.addElement(item("Label", holder(label)));
        strip.items.addElement(item("Grid", embedded));
        strip.actionListener = e -> System.out.println(e.getActionCommand() + " " + strip.getSelectedIndex());

        Frame frame = new Frame("Controls");
        frame.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                System.exit(0);
            }
        });
        frame.add(strip);
        frame.setSize(420, 300);
        frame.setVisible(true);
        frame.validate();
        strip.updateSelection();
        embedded.updateSelection();
    }

    static State item(String label, Panel panel)
    {
        State item = new State();
        item.label = label;
        item.panel = panel;
        return item;
    }

    static Panel holder(Component content)
    {
        Panel panel = new Panel(new BorderLayout());
        panel.add(content);
        return panel;
    }
}
