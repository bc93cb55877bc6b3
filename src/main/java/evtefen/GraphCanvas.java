/*
 * Plots functions of x parsed with Calculator.parse inside a movable view range, with axes, tick
 * labels and a trace cross. Each added function has an entry at the same index in labels, samples
 * and functions. samples caches function values at sampleCount evenly spaced x positions. Range or
 * sample-count changes set dirty, and the next paintScreen re-evaluates every sample. Panning left
 * or right instead shifts the cached values by a third and evaluates only the newly exposed third.
 * handleKey pans and zooms the view, or in tracing mode moves the cross along the selected
 * function and scrolls the view near the edges.
 */
package evtefen;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.Calculator;
import unnamed.Config;
import unnamed.NumberFormatter;
import unnamed.ParseResult;
import unnamed.Screen;
import unnamed.UIManager;

/**
 * Graph plotting screen.
 *
 */
public final class GraphCanvas extends Screen {

    //function labels and expressions
    private Vector labels = new Vector();

    //graph range
    private double xMin, xMax, yMin, yMax;

    private boolean frozen = false;

    //resolution
    private int width, height;

    /**
     * Replaced by half the screen width in the constructor.
     */
    private int sampleCount = 150;

    //function samples, trace
    private Vector samples = new Vector(), functions = new Vector();
    /**
     * When set, arrow keys move the trace cross instead of the view; selectedIndex and
     * selectedFunction point into functions.
     */
    private boolean tracing = false;
    private int selectedIndex;
    private ParseResult selectedFunction;
    private int markSize = 7;
    /**
     * The cross is kept as a pixel column, cursorX, and a function value in graph units, cursorY.
     */
    private int cursorX;
    private double cursorY;
    /**
     * xFormat formats both numbers of the trace readout; yFormat formats the tick labels on both
     * axes.
     */
    private Config xFormat, yFormat;
    private NumberFormatter formatter = new NumberFormatter();

    //resampling
    private boolean dirty = false;
    /**
     * Pixels the cross moves per repeated key event while tracing.
     */
    private int step = 7;
    /**
     * Pixels for the next horizontal trace move; it is 1 except while handleKeyRepeat is running.
     */
    private int stepMultiplier = 1;

    //graph line (curve) colors
    private int curveColors[] = {0xFF0000, 0x0000FF, 0x00FF00, 0x000000};

    //grid
    private double xTick = 1, yTick = 1;
    private boolean showLabels = true;
    /**
     * labelWidth is the minimum pixel gap between x ticks; maxYLabels is compared with the pixel
     * gap between y ticks in setYTick.
     */
    private int labelWidth, maxYLabels;

    //colors
    private int bgColor = 0x000000, fgColor = 0xFFFFFF, gridColor = 0x888888;

    public GraphCanvas() {
        xFormat = new Config();
        xFormat.digits = 5;
        xFormat.decimals = 3;
        yFormat = new Config();
        yFormat.digits = 4;
        yFormat.decimals = 2;

        // refreshScreen runs before width and height are read from the screen.
        sampleCount = getWidth() / 2;
        refreshScreen(true);

        width = getWidth();
        height = getHeight();

        Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.labelWidth = f.stringWidth("100");
        this.maxYLabels = getHeight() / f.stringWidth("1.00");

        // x spans -3..3 and y is scaled by height/width so that units are square; example: 240x320
        // pixels gives y from -4 to 4.
        setRange(-3, 3, (-3.0 / width * height), 3.0 / width * height);
        curveColors[3] = fgColor;
    }

    /**
     * Sets graph theme (brightness).
     */
    public final void setTheme(int theme) {
        // Theme 0 is light-on-dark; any other value selects dark-on-light.
        if (theme == 0) {
            bgColor = 0x000000;
            fgColor = 0xFFFFFF;
            gridColor = 0x888888;
            curveColors[3] = fgColor;
        } else {
            bgColor = 0xFFFFFF;
            fgColor = 0x000000;
            gridColor = 0x999999;
            curveColors[3] = fgColor;
        }
    }

    /**
     * Gets theme;
     */
    public final int getTheme() {
        // The theme is recovered from the background color alone.
        if (bgColor == 0x000000) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Gets tracing mark size.
     *
     * (Mark size is the radius of cross.)
     *
     */
    public final int getMarkSize() {
        return markSize;
    }

    /**
     * Sets tracing mark size. (see getMarkSize())
     *
     * 7 is default.
     *
     */
    public final void setMarkSize(int markSize) {
        this.markSize = markSize;
    }

    public final boolean isShowLabels() {
        return showLabels;
    }

    public final void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    public final double getXTick() {
        return xTick;
    }

    public final void setXTick(double labelStep) {
        // The requested step is converted to pixels; if that is below labelWidth, the tick becomes
        // exactly labelWidth pixels wide. Example: width 240, range 6, labelWidth 18 and step 0.25
        // give 10 px, so xTick becomes 18*6/240 = 0.45.
        if (labelStep * width / (xMax - xMin) < labelWidth) {
            xTick = labelWidth * (xMax - xMin) / width;
        } else
            this.xTick = labelStep;
    }

    public final double getYTick() {
        return yTick;
    }

    public final void setYTick(double labelStep) {
        // Same rule as setXTick, but with maxYLabels as the minimum pixel gap along the height.
        if (labelStep * height / (yMax - yMin) < maxYLabels) {
            yTick = maxYLabels * (yMax - yMin) / height;
        } else
            this.yTick = labelStep;
    }

    public final void setStep(int step) {
        this.step = step;
    }

    public final int getStep() {
        return step;
    }

    public final double getXMin() {
        return xMin;
    }

    public final double getXMax() {
        return xMax;
    }

    public final double getYMin() {
        return yMin;
    }

    public final double getYMax() {
        return yMax;
    }

    public final int getSampleCount() {
        return sampleCount;
    }

    /**
     * Every cached array is replaced with a new one of the new length, so the count still matches
     * labels; dirty makes the next paint fill them in.
     */
    public final void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
        int count = samples.size();
        samples.removeAllElements();
        for (int i = 0; i < count; i++) {
            samples.addElement(new double[sampleCount]);
        }
        dirty = true;
    }

    public final void clear() {
        labels.removeAllElements();
        samples.removeAllElements();
        functions.removeAllElements();
        // The traced function may be gone, so tracing starts again from the new functions.
        tracing = false;
    }

    /**
     * The label, an empty sample array and the parsed function go to the same index in the three
     * parallel vectors; values are computed at the next paint.
     */
    public final void addFunction(String expression) {
        labels.addElement(expression);
        samples.addElement(new double[sampleCount]);
        functions.addElement(Calculator.parse(expression));
        dirty = true;
    }

    public final void setRange(double xMin, double xMax, double yMin, double yMax) {
        this.xMin = xMin;
        this.xMax = xMax;
        this.yMin = yMin;
        this.yMax = yMax;

        // The current ticks are passed through the setters again, so the minimum pixel spacing is
        // rechecked against the new range.
        setXTick(xTick);
        setYTick(yTick);

        dirty = true;
    }

    public final void refresh() {
        refreshScreen(true);
    }

    /**
     * Used by paintScreen only to compare a tick value with zero, so no tick or label is drawn at
     * the origin.
     */
    private static double roundValue(double x, int precison) {
        NumberFormatter temp = new NumberFormatter();
        temp.setValue(x);
        temp.setPrecision(precison);
        return temp.getValue();
    }

    /**
     * The background is cleared first, then stale samples are recomputed, then the axes, curves
     * and trace cross are drawn in that order.
     */
    public final void paintScreen(Graphics g) {
        double xDelta = (xMax - xMin) / width,
                yDelta = (yMax - yMin) / height;

        g.setColor(bgColor);
        g.fillRect(0, 0, width, height);
        g.setColor(fgColor);

        if (dirty) {
            dirty = false;
            resample(0);
        }

        if(xMin <= 0 && xMax >= 0) {
            //draw y-axis
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            Font f = g.getFont();
            // Pixel column of x = 0. Example: xMin -3, range 6, width 240 gives xDelta 0.025 and
            // column 120.
            int yAxisPosition = (int)(-xMin / xDelta);

            //axis
            g.setColor(this.fgColor);
            g.drawLine(yAxisPosition, 0, yAxisPosition, height);

            //axis grid, labels
            g.setColor(this.gridColor);

            // Ticks start at the first multiple of yTick at or above yMin.
            for (double i = Math.ceil(yMin / yTick) * yTick; i <= yMax; i += yTick) {
                if (roundValue(i, 40) != 0) {
                    //draw line tick
                    g.drawLine(yAxisPosition - 3, yToPixel(i), yAxisPosition + 3, yToPixel(i));

                    //draw label
                    if(showLabels) {
                        formatter.setValue(i);
                        formatter.setPrecision(20);
                        // The label format gets one extra digit only while this label is drawn,
                        // then it is restored.
                        if(formatter.needsExtraDigit()) yFormat.digits++;
                        int labelHeight = f.getHeight(),
                                labelY = yToPixel(i) - labelHeight / 2;
                        g.drawString(formatter.format(yFormat), yAxisPosition - 5, labelY, Graphics.TOP | Graphics.RIGHT);
                        if(formatter.needsExtraDigit()) yFormat.digits--;
                    }
               }
            }
        }

        if(yMin <= 0 && yMax >= 0) {
            //draw x-axis
            int xAxisPosition = (int)(height + yMin / yDelta);

            //axis
            g.setColor(this.fgColor);
            g.drawLine(0, xAxisPosition, width, xAxisPosition);

            //axis grid, labels
            g.setColor(this.gridColor);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            for (double i = Math.ceil(xMin / xTick) * xTick; i <= xMax; i += xTick) {

                //draw line ticks
                if(roundValue(i, 40) != 0) {
                    g.drawLine(xToPixel(i), xAxisPosition - 3, xToPixel(i), xAxisPosition + 3);

                    //draw label
                    if(showLabels) {
                        formatter.setValue(i);
                        formatter.setPrecision(20);
                        if(formatter.needsExtraDigit()) yFormat.digits++;
                        g.drawString(formatter.format(yFormat), xToPixel(i), xAxisPosition + 5, Graphics.TOP | Graphics.HCENTER);
                        if(formatter.needsExtraDigit()) yFormat.digits--;
                    }
               }
            }
        }

        //draw functions
        for (int i = 0; i < labels.size(); i++) {
            if(i >= curveColors.length) g.setColor(curveColors[curveColors.length - 1]); else g.setColor(curveColors[i]);

            //draw a line from each consecutive value pair
            double data[] = (double[])samples.elementAt(i),
                   previousData = data[0];

            // Samples are spread across the width, xDelta2 pixels apart, and each segment runs
            // from floor(x - xDelta2) to floor(x). Example: width 240 and 120 samples give a
            // spacing of about 2.008 pixels.
            double xDelta2 = (width - 1.0) / (sampleCount - 1.0), x = xDelta2 + 0.5,
                   effectThreshold = (yMax - yMin) / 2 ;
            for (int j = 1; j < data.length; j++) {
                double currentData = data[j];
                // A NaN at either end drops the segment, which leaves gaps where the function is
                // undefined.
                if (!(Double.isNaN(previousData)) && !Double.isNaN(currentData)) {
                    /**
                     * Workaround for tan() and similar functions: if the difference
                     * between two subsequent points is bigger than specified, it is not
                     * effective to draw anything between them anyway.
                     */
                    if (Math.abs(previousData - currentData) < effectThreshold) {
                        g.drawLine((int)Math.floor(x - xDelta2),
                                   yToPixel(previousData),
                                   (int)Math.floor(x),
                                   yToPixel(currentData));
                    }
                }
                previousData = currentData;
                x += xDelta2;
            }
        }

        //tracing
        if(tracing) {
            //cross draw
            int x = cursorX, y = yToPixel(cursorY);
            //tracing
            double xValue = x * (this.xMax - this.xMin) / this.width + this.xMin;
            g.setColor(this.fgColor);
            g.drawLine(x - markSize, y, x + markSize, y);
            g.drawLine(x, y - markSize, x, y + markSize);

            //numbers
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            formatter.setValue(xValue);
            String xText = formatter.format(xFormat);
            formatter.setValue(cursorY);
            String yText = formatter.format(xFormat);
            g.drawString("x=" + xText + " y=" + yText, 1, height - 1, Graphics.BOTTOM | Graphics.LEFT);
        }

	}

    /**
     * Gets function value for a pixel.
     */
    private double evalAtPixel(int pixel, ParseResult function) {
        // Pixel 0 maps to xMin and pixel width to xMax.
        return function.evaluate((pixel * (xMax - xMin) / width) + xMin);
    }

    /**
     * The y axis is flipped: yMin maps to row height and yMax to row 0.
     */
    private int yToPixel(double y) {
        return (int)Math.floor(height -
                               ((y - yMin) / (yMax - yMin) * height));
    }

    private int xToPixel(double x) {
        return (int)Math.floor((x - xMin) / (xMax - xMin) * width);
    }

    /**
     * Soft keys open screen 2, but the key is still tested against the other bindings below, and
     * the screen is redrawn at the end.
     */
    protected final void handleKey(int arg) {
        //soft keys
        if(arg == UIManager.KEY_LEFT_SOFT || arg == UIManager.KEY_RIGHT_SOFT) {
           AppHolder.showScreen(2);
        }

        if(!tracing) {
            // Factor 1.5 widens the view around its center (zoom out), and 2/3 narrows it (zoom
            // in).
            if(arg == Canvas.KEY_STAR) zoomAt((xMax + xMin) / 2, (yMax + yMin) / 2, 1.5);
            else
            if(arg == Canvas.KEY_POUND) zoomAt((xMax + xMin) / 2, (yMax + yMin) / 2, 2.0 / 3);

            //move graph
            if(arg == UIManager.KEY_LEFT || arg == Canvas.KEY_NUM4) {
                // Panning moves the view by a third of its width; moving toward smaller x uses
                // resample mode 2, which keeps the right two thirds of the samples.
                double xDelta = (xMax - xMin) / 3;
                xMin -= xDelta;
                xMax -= xDelta;
                resample(2);
            } else
            if(arg == UIManager.KEY_RIGHT || arg == Canvas.KEY_NUM6) {
                double xDelta = (xMax - xMin) / 3;
                xMin += xDelta;
                xMax += xDelta;
                resample(1);
            } else
            if(arg == UIManager.KEY_DOWN || arg == Canvas.KEY_NUM8) {
                // Vertical panning needs no resampling, because the samples depend only on x.
                double yDelta = (yMax - yMin) / 3;
                yMin -= yDelta;
                yMax -= yDelta;
            } else
            if(arg == UIManager.KEY_UP || arg == Canvas.KEY_NUM2) {
                double yDelta = (yMax - yMin) / 3;
                yMin += yDelta;
                yMax += yDelta;
            } else
            if(arg == UIManager.KEY_SELECT || arg == Canvas.KEY_NUM5) {
                // The first function, by index, that is defined at the center column is traced. If
                // its value is off screen, the view is recentered on it and keeps its height. If
                // none is defined there, tracing stays off.
                for(int i = 0; i < functions.size(); i++) {
                    cursorX = width / 2;
                    cursorY = evalAtPixel(cursorX, (ParseResult)functions.elementAt(i));
                    if(!Double.isNaN(cursorY)) {
                        //select function
                        selectedIndex = i;
                        tracing = true;
                        selectedFunction = (ParseResult)functions.elementAt(selectedIndex);

                        if(cursorY <= yMin || cursorY >= yMax) {
                            double yDelta = yMax - yMin;
                            yMax = cursorY + yDelta / 2;
                            yMin = cursorY - yDelta / 2;
                        }

                        break;
                    }
                }
            }
        } else {
            //handle tracing keys
            if(arg == Canvas.KEY_STAR) {
                // In tracing mode, zoom centers on the cross's x and on the function's value
                // there.
                double x = cursorX * (this.xMax - this.xMin) / this.width + this.xMin;
                zoomAt(x, this.selectedFunction.evaluate(x), 1.5);
            } else
            if(arg == Canvas.KEY_POUND) {
                double x = cursorX * (this.xMax - this.xMin) / this.width + this.xMin;
                zoomAt(x, this.selectedFunction.evaluate(x), 2.0 / 3);
            } else
            if(arg == UIManager.KEY_LEFT || arg == Canvas.KEY_NUM4) {
                //move tracing cursor to left, resample if needed
                cursorX -= stepMultiplier;
                stepMultiplier = 1;
                // When the cross comes within markSize of the left edge, the view shifts a third
                // left and the cross moves width/3 right, so it stays on the same x value.
                if(cursorX - markSize < 0) {
                    cursorX += width / 3;
                    double xDelta = xMax - xMin;
                    xMin -= xDelta / 3;
                    xMax -= xDelta / 3;
                    resample(2);
                }
                cursorY = evalAtPixel(cursorX, selectedFunction);
                // If the cross nears the top or bottom edge, the view is moved vertically by a
                // third of its height.
                if(yToPixel(cursorY) - markSize < 0) {
                    //shift view up
                    double yDelta = yMax - yMin;
                    yMax += yDelta / 3;
                    yMin += yDelta / 3;
                    cursorY = evalAtPixel(cursorX, selectedFunction);
                } else
                if(yToPixel(cursorY) + markSize > height) {
                    //shift view down
                    double yDelta = yMax - yMin;
                    yMax -= yDelta / 3;
                    yMin -= yDelta / 3;
                    cursorY = evalAtPixel(cursorX, selectedFunction);
                }
            } else
            if(arg == UIManager.KEY_RIGHT || arg == Canvas.KEY_NUM6) {
                //move cursor
                cursorX += stepMultiplier;
                stepMultiplier = 1;
                // Mirror of the left move: near the right edge, the view shifts a third right and
                // only the new right third of samples is computed.
                if(cursorX + markSize > width) {
                    cursorX -= width / 3;
                    //resample, move coordinates
                    double xDelta = xMax - xMin;
                    xMin += xDelta / 3;
                    xMax += xDelta / 3;
                    resample(1);
                }
                cursorY = evalAtPixel(cursorX, selectedFunction);
                if(yToPixel(cursorY) - markSize < 0) {
                    //shift view up
                    double yDelta = yMax - yMin;
                    yMax += yDelta / 3;
                    yMin += yDelta / 3;
                    cursorY = evalAtPixel(cursorX, selectedFunction);
                } else
                if(yToPixel(cursorY) + markSize > height) {
                    //shift view down
                    double yDelta = yMax - yMin;
                    yMax -= yDelta / 3;
                    yMin -= yDelta / 3;
                    cursorY = evalAtPixel(cursorX, selectedFunction);
                }
            } else
            if(arg == UIManager.KEY_DOWN || arg == Canvas.KEY_NUM8) {
                //switch to prev function
                double match = -10000000000.0;
                int matchIndex = this.selectedIndex;
                for(int i = 0; i < this.functions.size(); i++) {
                    double value = evalAtPixel(cursorX, (ParseResult)this.functions.elementAt(i));
                    if(!Double.isNaN(value) && value <= cursorY && value > match && i != matchIndex) {
                        match = value;
                        selectedIndex = i;
                    }
                }
                selectedFunction = (ParseResult)functions.elementAt(selectedIndex);
                this.cursorY = evalAtPixel(this.cursorX, selectedFunction);
                // A newly selected value outside the view recenters it vertically, keeping the
                // height.
                if(cursorY <= yMin || cursorY >= yMax) {
                    double yDelta = yMax - yMin;
                    yMax = cursorY + yDelta / 2;
                    yMin = cursorY - yDelta / 2;
                }
            } else
            if(arg == UIManager.KEY_UP || arg == Canvas.KEY_NUM2) {
                //switch to next function
                double match = 10000000000.0;
                int matchIndex = this.selectedIndex;
                for(int i = 0; i < this.functions.size(); i++) {
                    double value = evalAtPixel(cursorX, (ParseResult)this.functions.elementAt(i));
                    if(!Double.isNaN(value) && value >= cursorY && value < match && i != matchIndex) {
                        match = value;
                        selectedIndex = i;
                    }
                }
                selectedFunction = (ParseResult)functions.elementAt(selectedIndex);
                this.cursorY = evalAtPixel(this.cursorX, selectedFunction);
                if(cursorY <= yMin || cursorY >= yMax) {
                    double yDelta = yMax - yMin;
                    yMax = cursorY + yDelta / 2;
                    yMin = cursorY - yDelta / 2;
                }
            } else
            if(arg == UIManager.KEY_SELECT || arg == Canvas.KEY_NUM5) {
                tracing = false;
            }
        }

        redraw();
    }

    /**
     * Distances from (x, y) to every edge are multiplied by factor, so the point stays in place.
     * Example: range -3..3 with x = 1 and factor 2/3 gives -1.667..2.333. The ticks are then
     * scaled by the same factor, and values above 5 are simplified first.
     */
    private void zoomAt(double x, double y, double factor) {
        setRange(x - (x - xMin) * factor, x + (xMax - x) * factor, y - (y - yMin) * factor, y + (yMax - y) * factor);
        NumberFormatter zoom = new NumberFormatter();
        zoom.setValue(xTick * factor);
        if(xTick * factor > 5) zoom.simplify();
        setXTick(zoom.getValue());
        zoom.setValue(yTick * factor);
        if(yTick * factor > 5) zoom.simplify();
        setYTick(zoom.getValue());
        redraw();
    }


    private void resample(int mode) {
        /**
         * Modes: 0 = replace all; 1 = shift-move left and add on right side;
         * 2 = shift-move right and add in left side.
         */

        //if mode = 1, move to left
         int shift = 0;

        if(mode == 1) {
            for(int i = 0; i < labels.size(); i++) {
                double[] arr = (double[])samples.elementAt(i);
                shift = arr.length / 3;
                // Mode 1 moves the cached values left by shift positions. Example: 120 samples
                // give shift 40, and indices 80 to 119 are recomputed below.
                for(int pos = shift; pos < arr.length; pos++) {
                    arr[pos - shift] = arr[pos];
                }
            }
        } else
        if(mode == 2) {
            for(int i = 0; i < labels.size(); i++) {
                double[] arr = (double[])samples.elementAt(i);
                // Mode 2 copies from the end backwards, so no value is overwritten before it is
                // moved right by a third.
                for(int pos = arr.length - 1; pos >= arr.length / 3; pos--) {
                    arr[pos] = arr[pos - (arr.length / 3)];
                }
            }
        }

        for (int i = 0; i < labels.size(); i++) {
            double x = this.xMin;
            double[] rec = (double[])this.samples.elementAt(i);
            ParseResult func = (ParseResult)this.functions.elementAt(i);

            // Spacing chosen so the first sample sits at xMin and the last at xMax.
            double xDt = (xMax - xMin) / (sampleCount - 1);
            if (mode == 0)
                for (int j = 0; j < rec.length; j++) {
                    rec[j] = func.evaluate(x);
                    x += xDt;
                }
            else
            if(mode == 1) {
                // Mode 1 starts evaluating at the x of the first freed index; mode 2 refills the
                // first third starting from xMin.
                x += (rec.length - shift) * xDt;
                for(int j = rec.length - shift; j < rec.length; j++) {
                    rec[j] = func.evaluate(x);
                    x += xDt;
                }
            } else
            if(mode == 2)
                for(int j = 0; j < rec.length / 3; j++) {
                    rec[j] = func.evaluate(x);
                    x += xDt;
                }
        }
    }


    /**
     * Only tracing uses repeats: left and right then move step pixels per event instead of one.
     */
    protected final void handleKeyRepeat(int arg) {
        if(tracing) {
            stepMultiplier = step;
            handleKey(arg);
            // Up and down do not use the multiplier, so it is reset here for the next single press.
            stepMultiplier = 1;
        }
    }
}
