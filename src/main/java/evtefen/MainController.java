package evtefen;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.TextField;

import unnamed.CommandHandler;
import unnamed.CheckboxItem;
import unnamed.CommandMenu;
import unnamed.InputField;
import unnamed.ItemBase;
import unnamed.MenuBase;
import unnamed.MenuHandler;
import unnamed.MessageScreen;
import unnamed.OptionList;
import unnamed.Screen;
import unnamed.Store;
import unnamed.SpacerItem;
import unnamed.TextBuffer;

/**
 * Manages the overall flow of the application. It creates the
 * top-level screens and navigates between them.
 */
public final class MainController implements CommandHandler, MenuHandler {

    /** The forms of the application. */
    private OptionList functionList;
    private ExpressionScreen functionEditor;
    private CalculatorScreen calcScreen;
    private MatrixScreen matrixScreen;
    private GraphCanvas graphModel;

    /** Commands for the function list. */
    private Command drawCommand = new Command("Draw", Command.ITEM, 1);
    private Command visibleCommand = new Command("Visible", Command.ITEM, 3);
    private Command deleteCommand = new Command("Delete", Command.ITEM, 3);
    private Command editCommand = new Command("Edit", Command.OK, 1);
    public Command okCommand = new Command("OK", Command.OK, 1);

    /** Command associated with the settings menu. */
    private Command settingsOkCommand = new Command("OK", Command.ITEM, 1);
    private Command backCommand = new Command("Back", Command.BACK, 5);
    private Command cancelCommand = new Command("Cancel", Command.CANCEL, 5);

    /** Commands for the view menu. */
    private Command viewCommand = new Command("View", Command.ITEM, 6);
    private Command yFromXCommand = new Command("Set y prot. to x", Command.ITEM, 6);
    private Command xFromYCommand = new Command("Set x prop. to y", Command.ITEM, 6);
    /** Message-screen to show syntax error. */
    private MessageScreen syntaxErrorAlert = new MessageScreen("Syntax error");
    /** Components of help message-screen. */
    private TextBuffer helpText;
    private MenuBase helpForm;
    private MenuBase settingsForm;
    /** UI elements of the settings-screen. */
    private InputField stepUnitField;
    private InputField crosshairField;
    private CheckboxItem darkThemeField;
    private MenuBase viewForm;
    /** UI elements of the view settings-screen. */
    private InputField minXField;
    private InputField maxXField;
    private InputField minYField;
    private InputField maxYField;
    private InputField pointsField;
    private InputField xLabelField;
    private InputField yLabelField;
    private CheckboxItem labelsField;
    /** Help-list form as a series of info items. */


    private PagedForm helpList;
    /** About-screen. */
    private TextBuffer titleText;
    private TextBuffer editionText;
    private TextBuffer developerText;
    private SpacerItem logoSpacer;
    private MenuBase aboutForm;

    private CommandMenu mainMenu = new CommandMenu(this, "Exit");
    /**
     * Lines starting with "#" are section headers rather than selectable screens. This array,
     * menuCodes and menuLevels are read together by index.
     */
    private String[] menuItems = {"#Main menu",
        "Calculator",
        "Graph",
        "Matrix",
        "Settings",
        "#Help",
        "Calculator",
        "Graphing",
        "Matrix",
        "#Functions",
        "Solve",
        "Integrate",
        "Differentiate",
        "Taylor-ser.",
        "Fourier-ser.",
        "#Settings",
        "View",
        "Other",
        "About"};

    /**
     * This array is parallel to menuItems and must have the same length and order. Plain entries
     * are screen codes that navigate() dispatches on. Entries for "#" headers hold a number
     * instead of a screen name, and these numbers are left as they stand. The array is static, so
     * a normal-edition constructor replaces it for the whole class.
     */
    private static String[] menuCodes = {"18",
        "numcalc",
        "graph",
        "matrix",
        "settings",
        "12",
        "calchelp",
        "graphinghelp",
        "matrixhelp",
        "5",
        "solvehelp",
        "inthelp",
        "diffhelp",
        "tayhelp",
        "fourhelp",
        "2",
        "funcsttnghelp",
        "othersttnghelp",
        "about"
    };
    /**
     * Each entry lines up with the same index in menuItems and menuCodes. Every non-zero value is
     * the index of the "#" header entry that the item sits under. For example, 5 points at "#Help"
     * and 9 at "#Functions", while "#Functions" and "#Settings" themselves carry 5, so they are
     * nested inside Help. Inserting or removing an entry shifts every later index, so these values
     * and the setSelected arguments in handleMenu must be renumbered with it.
     */
    private static int[] menuLevels = {0, 0, 0, 0, 0,
        0, 5, 5, 5,
        5, 9, 9, 9, 9, 9,
        5, 15, 15,
        0
    };
    
    
    /** Indicates the edition of the application. */
    private boolean normal;
    
    /** Upgrade screen. */
    private UpgradeScreen upgradeScreen ;
        
    /**
     * Creates the controller for the given edition.
     *
     * @param normal indicates that the application running in
     *  the normal edition or not.
     */
    public MainController(boolean normal) {
        this.normal = normal ;
        // The normal edition inserts an "Upgrade" entry just before "About". That shifts "About"
        // from index 18 to 19, and the first code changes from "18" to "19" with it. Sections
        // before "Upgrade" keep their indices, so handleMenu works for both editions.
        if ( normal ) {
            menuItems = new String[]{"#Main menu",
                "Calculator",
                "Graph",
                "Matrix",
                "Settings",
                "#Help",
                "Calculator",
                "Graphing",
                "Matrix",
                "#Functions",
                "Solve",
                "Integrate",
                "Differentiate",
                "Taylor-ser.",
                "Fourier-ser.",
                "#Settings",
                "View",
                "Other",
                "Upgrade",
                "About"};

            menuCodes = new String[]{"19",
                "numcalc",
                "graph",
                "matrix",
                "settings",
                "12",
                "calchelp",
                "graphinghelp",
                "matrixhelp",
                "5",
                "solvehelp",
                "inthelp",
                "diffhelp",
                "tayhelp",
                "fourhelp",
                "2",
                "funcsttnghelp",
                "othersttnghelp",
                "upgrade",
                "about"
            };

            menuLevels = new int[]{0, 0, 0, 0, 0,
                0, 5, 5, 5,
                5, 9, 9, 9, 9, 9,
                5, 15, 15,
                0, 0
            };
            
        }
        
        // create main menu
        this.mainMenu.setItems(menuItems, menuCodes, menuLevels);
        

        // create function-list form
        this.functionList = new OptionList("Graph", new String[]{"y1="});
        // Edit is set as the list's select command, so choosing a row opens it in the editor.
        functionList.setCommand(editCommand);
        functionList.addCommand(drawCommand);
        functionList.addCommand(visibleCommand);
        functionList.addCommand(deleteCommand);
        functionList.addCommand(backCommand);
        functionList.addCommand(viewCommand);
        functionList.setListener(this);
        
        // create edition screen
        this.functionEditor = new ExpressionScreen (this);
        
        // create calculator screen
        this.calcScreen = new CalculatorScreen();
        
        // create the matrix screen
        matrixScreen = new MatrixScreen();
        
        // create Graph model
        this.graphModel = new GraphCanvas();
                
        // load settings
        loadSettings();
    }

    /**
     * Creates the help-form from the help text.
     *
     * @param titleText the title for the and for the content.
     * @param helpMessage the text to display.
     *
     * @return the created help-form.
     */
    private MenuBase createHelpForm(String titleText, String helpMessage){
        // create the screen first time
        if ( helpForm == null ) {

            // create the compoenntes
            helpText = new TextBuffer();
            helpText.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
            // The help form is created once and shared by all single-text help topics. Each call
            // replaces its title and text, so only one topic can be shown at a time.
            helpForm = new MenuBase(titleText, new ItemBase[]{helpText});

            // add commands
            helpForm.addCommand(okCommand);

            // register the listener
            helpForm.setListener(this);
        }

        // update the title
        helpForm.setTitle(titleText);

        // set the help text
        helpText.setText(helpMessage);

        // return the screen
        return helpForm;
    }

    /**
     * Creates the help-list from the given help items.
     *
     * @param titleText the title for the form.
     * @param helpItems the list of items displayed.
     *
     * @return the help-list form.
     */
    private MenuBase createHelpList(String titleText, String[] helpItems) {
        // create the screen once
        if ( helpList == null ) {

            // create the components
            helpList = new PagedForm(titleText, null);

            // register the listener
            helpList.setListener(this);
        }

        // set the title
        helpList.setTitle(titleText);

        // set the help items
        helpList.setPages(helpItems);

        // return the screen
        return helpList;
    }

    /**
     * Shows an alert.
     *
     * @param text the text of the alert.
     * @param nextScreen the screen to show after closing the alert.
     */
    public final void showAlert(String text, Screen nextScreen) {
        // A single message screen is reused for every alert, so its title stays "Syntax error".
        // nextScreen is registered as the listener and receives the command when the alert is
        // dismissed.
        syntaxErrorAlert.setBody(text);
        syntaxErrorAlert.setListener(nextScreen);
        syntaxErrorAlert.show();
    }

    /**
     * {@inheritDoc}
     */
    public final void navigate(String nextScreen) {
        // The strings compared here are the codes from menuCodes, plus "exit". A code that matches
        // no branch does nothing.
        if ( nextScreen.equals("matrix") ) {
            matrixScreen.show();
        } else if ( nextScreen.equals("numcalc") ) {
            calcScreen.show();
        } else if ( nextScreen.equals("graph") ) {
            functionList.show();
        } else if (nextScreen.equals("settings")){
            // create the settings form
            if ( settingsForm == null ) {

                // create components
                stepUnitField = new InputField("Step unit","",3,TextField.NUMERIC);
                crosshairField = new InputField("Crosshair size", "", 3, TextField.NUMERIC);
                darkThemeField = new CheckboxItem();
                darkThemeField.append("Dark theme");

                // create form
                settingsForm = new MenuBase("Settings", new ItemBase[]{stepUnitField,crosshairField,darkThemeField});
                settingsForm.addCommand(settingsOkCommand);
                settingsForm.addCommand(cancelCommand);

                // set listener
                settingsForm.setListener(this);
            }

            // set the current settings
            stepUnitField.setText(Integer.toString(graphModel.getStep()));
            // The form is built once but refilled from the graph model each time it opens. Any
            // edits left without pressing OK are therefore discarded.
            crosshairField.setText(Integer.toString(graphModel.getMarkSize()));
            // theme 0 is the dark theme
            darkThemeField.setSelected(graphModel.getTheme()==0);

            // showthe setting form
            settingsForm.show();

        } else if ( nextScreen.equals("calchelp") ) {

            // set the help list info
            String[] helpItems = new String[5];
            helpItems[0] = "You can start the calculator by pressing the Calculator "
                    + "command in the Main menu. To go back to the main menu press "
                    + "the Menu->Main menu button.";
            helpItems[1] = "To enter numbers press the numeric keys. You can enter "
                    + "letters and special characters by pressing a button several "
                    + "times.";
            helpItems[2] = "The mapping of special keys:\n"
                    + ". and , : button 1\n*, / and ^ : button *\n+ and - : button #\n"
                    + " parantheses and = : button 0\n"
                    + "The signs related to multiplication are on the * button, the "
                    + "signs related to addition are on button #.";
            helpItems[3] = "You can acces the special functions (e.g. sin, cos) "
                    + "via the Menu. You can also type their names directly in to the calculator.";
            helpItems[4] = "The names of the variables are one letter long and "
                    + "you can specify their values by '=', e.g.:\r"
                    + "x=3\rLater you can use this value in your calculations."
                    + "\r Note: The letter e and g can't be a name of a "
                    + "variable. The first one denotes the "
                    + "number e, the latter the gravitional constant.";

            // show the help
            MenuBase helpList = createHelpList("Calculator", helpItems);
            helpList.show();

        } else if ( nextScreen.equals("funcsttnghelp") ) {


            // set the help list info
            String[] helpItems = new String[3];
            helpItems[0] = "The values Min/Max of X shows which numbers corresponds to the "
                    + "left and right side of the display. Similarly, Min/Max of Y shows the "
                    + "value of the bottom and the top of the screen.";
            helpItems[1] = "The X/Y label dist. value sets the "
                    +"spacing between two labels on the X or Y axis.";
            helpItems[2] = "The graph will be evaluated in the given number of "
                    +"points. At the end of the drawing the calculated points will be "
                    + "connected. The bigger this value is the more accurate the "
                    +"displayed graph will be and more slower the calculation will be.";

            MenuBase helpList = createHelpList("View settings", helpItems);
            helpList.show();

        } else if ( nextScreen.equals("othersttnghelp") ) {

            // set the help list info
            String[] helpItems = new String[2];
            helpItems[0] = "You can set the distance of one step while pressing "
                    +"the direction buttons continuously in the field Step unit."
                    + " If your phone's resolution is bigger, set this to a bigger "
                    + "value to traverse the graph faster.";
            helpItems[1] = "You can set the size of crosshair of tracing in the "
                    +"field Crosshair size. You can also set the theme of graphing.";

            MenuBase helpList = createHelpList("Other settings", helpItems);
            helpList.show();

        } else if ( nextScreen.equals("graphinghelp") ) {

            // set the help list info
            String[] helpItems = new String[6];
            helpItems[0] = "You can edit a function in the Graph menu by pressing "
                    + "Edit. After finishing this a new slot will appear for the next function.";
            helpItems[1] = "You can draw the functions by pressing Menu->Draw. You can hide/show "
                    + "a function by pressing Menu->Visible";
            helpItems[2] = "While a graph is on the screen pressing the middle button "
                    +"activates tracing. You can find intersection with this tool. "
                    + "Pressing again the middle button makes the tracing crosshair disappear.";
            helpItems[3] = "To go left and right with the crosshair use the the "
                    +"appropriate direction buttons. To change a function, press "
                    + "the UP and DOWN direction buttons.";
            helpItems[4] = "You can zoom in with the button # and zoom"
                    +" out with *. You can move the graph with the direction buttons. "
                    + "To return to the menu press the left or right softkey.";
            helpItems[5] = "You can find more settings in the Graph menu by "
                    +"pressing Menu->View. There are more info about this options "
                    + "in the Settings section.";

            MenuBase helpList = createHelpList("Graphing", helpItems);
            helpList.show();
        } else if ( nextScreen.equals("matrixhelp") ) {

            // set the help list info
            String[] helpItems = new String[4];
            helpItems[0] = "To use the linear algebraic functions, "
                    +"presss the Matrix command in the menu. The Matrix-editor"
                    +" will appear where you can enter a matrix. Pressing OK will "
                    + "show the possible operations.";
            helpItems[1] = "While editing a matrix press 0 twice to enter a "
                    +"space. Pressing 1 twice will enter a decimal point. To enter a "
                    + "- sign press the * or # button. You can start a new row by "
                    + "pressing the DOWN button.";
            helpItems[2] = "If you want to multiply a matrix, after selecting "
                    +"Multiply enter the second matrix. After pressing OK the two "
                    + "matrix will be multiplyed.";
            helpItems[3] = "To solve a system of linear equations, enter its "
                    +"matrix to the editor. Now choosing the Solve command will "
                    + "solve the the linear system if there is a solution.";

            MenuBase helpList = createHelpList("Matrix", helpItems);
            helpList.show();

        } else if ( nextScreen.equals("solvehelp") ) {
            String messageText =
                    "The solve function will solve the given expression in x. "
                    + "If there is no = sign in the equation then it will be solved "
                    + "for 0. It only finds one solution. Example:\r"
                    + "solve(x^2=4) -> 2";

            // show the form
            MenuBase form = createHelpForm("Solve",messageText);
            form.show();
        } else if (nextScreen.equals("inthelp")){
            String messageText =
                    "Use the int function to calculate the definite integral "
                    + "of a function. The first parameter is the function to "
                    + "integrate, the other "
                    + "two are the endpoints of integration. Example:\r"
                    + "int(x,0,10)=50";

            // show the form
            MenuBase form = createHelpForm("Integrate",messageText);
            form.show();
        } else if (nextScreen.equals("diffhelp")){
            String messageText = "You can differentiate in the calculator "
                    + "with the diff function. Its single parameter "
                    + "is the expression to differentiate. Example:\r"
                    + "diff(x^2) -> 2x";

            // show the form
            MenuBase form = createHelpForm("Differentiate",messageText);
            form.show();
        } else if (nextScreen.equals("tayhelp")){
            String messageText = "To calculate the Taylor-series of a "
                    +"function use the taylor function. The first parameter "
                    +"is the function, the second is the point where the Taylor-series "
                    +"is centered, and the third one is the exponent of the biggest "
                    + "element. Example:\r"
                    +"taylor(ln(x),1,3)=x-1-(x-1)^2/2!+(x-1)^3/3!";

            // show the form
            MenuBase form = createHelpForm("Taylor-series",messageText);
            form.show();
        } else if (nextScreen.equals("fourhelp")){
            String messageText = "To calculate the Fourier-series of a "
                    +"function use the fourier function. The first parameter "
                    +"is the function, the second is the number of the biggest "
                    +"element. The function must have a period of 2\u03c0, and must "
                    +"be integrable on the interval [0,2\u03c0]. Example:\r"
                    +"fourier(x,3)=3.14-2*sin(x)-sin(2*x)-0.667*sin(3*x)";

            // show the form
            MenuBase form = createHelpForm("Fourier-series",messageText);
            form.show();
        } else if (nextScreen.equals("about")){

            // create the about form
            if ( aboutForm == null ) {
                titleText = new TextBuffer("Evtefen 1.0");
                editionText = new TextBuffer();
                developerText = new TextBuffer("Developed by appdev.\r"
                        + "webpage: www.calculator.example");
                logoSpacer = new SpacerItem(20);
                aboutForm = new MenuBase("About", new ItemBase[]{logoSpacer,
                            titleText, editionText, developerText});

                // set properties
                titleText.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE));
                titleText.setAlignment(1);
                // The edition label is chosen once, when the about form is created, from the flag
                // given to the constructor.
                editionText.setText(normal?"Normal edition":"College edition");
                editionText.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                editionText.setAlignment(1);
                developerText.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                developerText.setAlignment(1);
                // The logo spacer is a fifth of the form width high, for example 48 on a 240-wide
                // form. The height is fixed when the form is first built.
                logoSpacer.setHeight(aboutForm.getWidth()/5);
                
                aboutForm.addCommand(okCommand);
                aboutForm.setListener(this);
            }

            // show the screen
            aboutForm.show();

        } else if ( nextScreen.equals("upgrade") ) {
            // The upgrade screen is created on first use and reused afterwards. Its entry exists
            // only in the normal-edition menu.
            if ( upgradeScreen == null )
                upgradeScreen = new UpgradeScreen() ;
            
            upgradeScreen.show() ;
        
        } else if ( nextScreen.equals("exit")) {
            AppHolder.exitApp();
        }
    }

    /**
     * {@inheritDoc}
     */
    public final void commandAction(Command command, Screen screen) {
        // Only the OK command applies the values, and theme 0 is written when the checkbox is
        // ticked. Every command, Cancel included, then closes back to the main menu.
        if ( screen == settingsForm ) {
            if ( command == settingsOkCommand ) {
                // An empty field, or one that holds no number such as a lone "-", becomes 0.
                graphModel.setStep( parseIntOrZero( stepUnitField.getValue() ));
                graphModel.setMarkSize( parseIntOrZero( crosshairField.getValue() ));
                // theme 0 is the dark theme
                graphModel.setTheme(
                        darkThemeField.isSelected()?0:1 );
            }

            // close the menu
            mainMenu.close();
        } else if ( screen == functionList ) {
            if ( command == backCommand ) {
                mainMenu.close();
            } else if ( command == viewCommand ) {

                // The view form is built once and reused. Its fields are refreshed from the graph
                // model below on every opening.
                if ( viewForm == null ) {

                    // create form fields
                    viewForm = new MenuBase("View");
                    minXField = new InputField("Min. of X", "",8,TextField.DECIMAL);
                    maxXField = new InputField("Max. of X", "",8,TextField.DECIMAL);
                    minYField = new InputField("Min. of Y", "",8,TextField.DECIMAL);
                    maxYField = new InputField("Max. of Y", "",8,TextField.DECIMAL);
                    pointsField = new InputField("Number of points", "",8,TextField.NUMERIC);
                    xLabelField = new InputField("X label dist.", "",8,TextField.DECIMAL);
                    yLabelField = new InputField("Y label dist.", "",8,TextField.DECIMAL);
                    labelsField = new CheckboxItem();
                    labelsField.append("Labels");

                    // add commands, fields and listeners
                    viewForm.addCommand(settingsOkCommand);
                    viewForm.addCommand(cancelCommand);
                    viewForm.addCommand(yFromXCommand);
                    viewForm.addCommand(xFromYCommand);
                    // Items are shown grouped by axis: X range and label spacing, then Y range and
                    // label spacing, then the labels checkbox and the point count. This differs
                    // from the field declaration order.
                    viewForm.append(minXField);
                    viewForm.append(maxXField);
                    viewForm.append(xLabelField);
                    viewForm.append(minYField);
                    viewForm.append(maxYField);
                    viewForm.append(yLabelField);
                    viewForm.append(labelsField);
                    viewForm.append(pointsField);
                    viewForm.setListener(this);

                }

                // set field values
                minXField.setText(truncate(Double.toString(graphModel.getXMin()),8));
                maxXField.setText(truncate(Double.toString(graphModel.getXMax()),8));
                xLabelField.setText(truncate(Double.toString(graphModel.getXTick()),8));
                minYField.setText(truncate(Double.toString(graphModel.getYMin()),8));
                maxYField.setText(truncate(Double.toString(graphModel.getYMax()),8));
                yLabelField.setText(truncate(Double.toString(graphModel.getYTick()),8));
                pointsField.setText(truncate(Integer.toString(graphModel.getSampleCount()),8));
                labelsField.setSelected(graphModel.isShowLabels());


                // show the form
                viewForm.show();

            } else if ( command == drawCommand ) {

                // clear the actual functions
                graphModel.clear();

                // add the functions
                for ( int i = 0; i < functionList.size(); ++ i ) {
                    // The graph is cleared first, so rows deleted or hidden since the last draw do
                    // not linger. A bold font is what marks a function as visible, and only bold
                    // rows are sent to the graph.
                    if ( functionList.getFont(i).isBold() ) {
                        // This skips the prefix written by the editor, such as "y1=" or "y10=".
                        // An empty remainder means the slot was never filled, so it is not drawn.
                        String function = functionList.getText(i).substring(
                                functionList.getText(i).indexOf('=') + 1);
                        if ( function.length() > 0 )
                            graphModel.addFunction(function);
                    }
                }

                // show the screen
                graphModel.show();

            } else if ( command == deleteCommand ) {
                // At least one row always remains. Deleting the only row resets its text to "y1="
                // instead of removing it, but its font, and so its visibility, is kept.
                if ( functionList.size() != 1 ) {
                    functionList.deleteItem(functionList.getSelectedIndex());
                } else {
                    functionList.setText(0, "y1=");
                }
            } else if ( command == visibleCommand ) {
                // Visibility is stored only as the font style: bold means visible and plain means
                // hidden, and this command flips it.
                if ( functionList.getFont(functionList.getSelectedIndex()).isBold() ) {
                    functionList.setFont(functionList.getSelectedIndex(),
                            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                } else {
                    functionList.setFont(functionList.getSelectedIndex(),
                            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                }
            } else if ( command == editCommand ) {

                // set the prefix
                functionEditor.setPrefix("y" + (functionList.getSelectedIndex()+1) + "=");

                // set the actual function
                String text = functionList.getText( functionList.getSelectedIndex());
                functionEditor.setText(text.substring(text.indexOf('=') + 1));

                // show the form
                functionEditor.show();
            }
        } else if ( screen == functionEditor ) {
            // Other commands from the editor leave the function list unchanged and do not switch
            // screens here.
            if ( command == okCommand ) {
                functionList.setText(functionList.getSelectedIndex(),
                        functionEditor.getPrefix() + functionEditor.getText());
                // A freshly edited function is made bold, which means visible, so it is drawn on
                // the next Draw.
                functionList.setFont(functionList.getSelectedIndex(),
                            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

                // Editing the last row appends a new empty slot numbered one past the current
                // size. For example, confirming y2 in a two-row list adds "y3=", so there is
                // always a free slot at the end.
                if ( functionList.getSelectedIndex() == functionList.size()-1 ) {
                    functionList.add("y" + (functionList.size()+1) + "=");
                }
                functionList.show();
            }
        } else if (screen == viewForm) {
            // An empty field, or one that holds no number such as a lone "-", becomes 0, for
            // example an empty Min. of X gives a left edge of 0.
            if ( command == settingsOkCommand ) {

                // set the view

                graphModel.setRange(parseDoubleOrZero(minXField.getValue()),
                        parseDoubleOrZero(maxXField.getValue()),
                        parseDoubleOrZero(minYField.getValue()),
                        parseDoubleOrZero(maxYField.getValue()) );
                graphModel.setSampleCount(parseIntOrZero(pointsField.getValue()));
                graphModel.setXTick(parseDoubleOrZero(xLabelField.getValue()));
                graphModel.setYTick(parseDoubleOrZero(yLabelField.getValue()));
                graphModel.setShowLabels(labelsField.isSelected());


                // show the function list
                functionList.show();
            } else if ( command == cancelCommand ) {
                functionList.show();
            } else if ( command == yFromXCommand ) {
                double minX = parseDoubleOrZero(minXField.getValue());



                // calculate the proportional y value
                double minY = minX / graphModel.getWidth() * graphModel.getHeight();
                minYField.setText(truncate(Double.toString(minY),8));
                double maxX = parseDoubleOrZero(maxXField.getValue());

                // calculate the proportional y value
                double maxY = maxX / graphModel.getWidth() * graphModel.getHeight();
                maxYField.setText(truncate(Double.toString(maxY),8));
            } else if ( command == xFromYCommand ) {
                double minY = parseDoubleOrZero(minYField.getValue());
                double minX = minY / graphModel.getHeight() * graphModel.getWidth();
                minXField.setText(truncate(Double.toString(minX),8));

                double maxY = parseDoubleOrZero(maxYField.getValue());
                double maxX = maxY / graphModel.getHeight() * graphModel.getWidth();
                maxXField.setText(truncate(Double.toString(maxX),8));
            }
        } else {
            // Screens not matched above, such as the help and about forms, return to the main menu
            // on any command.
            mainMenu.close();
        }
    }

    /**
     * Stores the settings of the application.
     */
    public final void saveSettings() {
        try {
            // The write order here defines the stored layout: sample count, labels flag, theme,
            // step, then mark size. loadSettings must read in the same order. The view range and
            // tick spacing are not stored. An IOException is only printed, so settings are simply
            // not saved.
            Store file = Store.open("AlgSetts");
            file.beginWrite();

            // save model data
            file.writeInt(graphModel.getSampleCount());
            file.writeBoolean(graphModel.isShowLabels());
            file.writeInt(graphModel.getTheme());
            file.writeInt(graphModel.getStep());
            file.writeInt(graphModel.getMarkSize());

            // close the file
            file.endWrite();
            // close is reached only when every write succeeds. An exception skips straight to the
            // handler.
            file.close();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Loads the applcation settings.
     * 
     */
    private void loadSettings(){
        try {
            // This is called from the constructor after graphModel exists, because every value
            // read is pushed straight into it.
            Store file = Store.open("AlgSetts");

            // if the file exists and not empty
            if ( ! file.isEmpty() ) {

                // read data
                file.beginRead();
                // Reads happen in exactly the order saveSettings writes them. An empty store is
                // skipped, so the graph keeps its own defaults on first run.
                graphModel.setSampleCount(file.readInt());
                graphModel.setShowLabels(file.readBoolean());
                graphModel.setTheme(file.readInt());
                graphModel.setStep(file.readInt());
                graphModel.setMarkSize(file.readInt());

                // close the file
                file.endRead();
            }
            file.close();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    // ###########################################################
    // Utility functions

    /**
     * Returns the integer value of the given text or zero if
     * the text has zero length or holds no number, such as a lone "-".
     *
     * @param text the string to parse.
     *
     * @return the parsing result.
     */
    private static int parseIntOrZero(String text) {

        // return zero if the string is empty
        if ( text.length() == 0 ) return 0;

        // otherwise parse the text
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Returns the double value of the given text or zero if
     * the text has zero length or holds no number, such as a lone "-" or ".".
     *
     * @param text the string to parse.
     *
     * @return the parsing result.
     */
    private static double parseDoubleOrZero(String text) {

        // return zero if the string is empty
        if ( text.length() == 0 ) return 0;

        // otherwise parse the text
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Returns the given string truncated to 8 characters
     * if it is longer than that; a number's exponent, such as "E-5", is kept.
     *
     * @param text the string to truncate.
     * @param length the requested length; the string is always cut to 8 characters.
     *
     * @return the truncated string.
     */
    private static String truncate(String text, int length) {
        // return full string if it's not longer than 8 characters
        if ( text.length() <= 8 ) return text;

        // otherwise truncate it, cutting the digits before the exponent
        int exponent = text.indexOf('E');
        if ( exponent > 0 ) return text.substring(0, 8 - (text.length() - exponent)) + text.substring(exponent);
        return text.substring(0, 8);
    }

    // ###########################################################
    // Implementation of MenuHandler

    public final void handleMenu(int data) {
        // The setSelected arguments are indices of "#" header entries in menuItems: 0 for Main
        // menu, 5 for Help, 9 for Functions and 15 for Settings. They must follow any change to
        // the menu arrays. Values not listed here are ignored.
        switch ( data ) {
            case 1:
                mainMenu.setSelected(0);
                break;
            case 2:
                functionList.show();
                break;
            case 3:
                mainMenu.setSelected(5);
                break;
            case 6:
                mainMenu.setSelected(15);
                break;
            case 7:
                mainMenu.setSelected(0);
                mainMenu.selectItem(2);
                break;
            case 8:
                mainMenu.setSelected(0);
                mainMenu.selectItem(5);
                break;
            case 9:
                mainMenu.setSelected(9);
                break;
        }
    }
    
}
