package unnamed;

/**
 * Dense matrix stored as an array of rows. The row and column counts are kept apart from the
 * array, and every method loops over them rather than over the array lengths.
 */
public final class Matrix
{
   /* ------------------------
      Fields
    * ------------------------ */

   /** Array for internal storage of elements.
   */
   private double[][] data;

   /** Row and column dimensions.
   */
   private int rows, cols;

   /* ------------------------
      Constructors
    * ------------------------ */

   /** Construct an m-by-n matrix of zeros.
   @param m    Number of rows.
   @param n    Number of colums.
   */

   public Matrix(int m, int n)
   {
      rows = m;
      cols = n;
      data = new double[m][n];
   }

   /** Construct a matrix from a 2-D array without copying it.
   @param data Two-dimensional array of doubles.
   @param rows Number of rows.
   @param cols Number of columns.
   */

   public Matrix(double[][] data, int rows, int cols)
   {
      // The array is kept as given, so later writes through either reference are seen by both. The
      // dimensions are not checked against the array's real size.
      this.data = data;
      this.rows = rows;
      this.cols = cols;
   }

   /* ------------------------
      Public Methods
    * ------------------------ */

   /** Access the internal two-dimensional array.
   @return     Internal two-dimensional array.
   */

   public final double[][] getData()
   {
      // This is the live array, so writing to it changes this matrix. times, submatrix and inverse
      // fill their results this way.
      return data;
   }

   /** Copy the internal two-dimensional array.
   @return     Two-dimensional array copy of matrix elements.
   */

   public final double[][] copyData()
   {
      int i, j;
      double[][] ds = new double[rows][cols];
      for(i=0; i<rows; i++)
         for(j=0; j<cols; j++)
            ds[i][j] = data[i][j];
      return ds;
   }

   /** Get row dimension.
   @return     m, the number of rows.
   */

   public final int getRows()
   {
      return rows;
   }

   /** Get column dimension.
   @return     n, the number of columns.
   */

   public final int getCols()
   {
      return cols;
   }

   /** Get a submatrix starting at the first row and column.
   @param i0   Initial row index (not used)
   @param i1   Final row index
   @param j0   Initial column index (not used)
   @param j1   Final column index
   @return     A(0:i1,0:j1)
   @exception  ArrayIndexOutOfBoundsException Submatrix indices
   */

   public final Matrix submatrix(int i0, int i1, int j0, int j1)
   {
      // The result has i1+1 rows and j1+1 columns; for example, i1=2 and j1=1 gives a 3-by-2 copy
      // of the top-left corner.
      Matrix a = new Matrix(i1+1,j1+1);
      double[][] b = a.getData();
      try
      {
         for (int i = 0; i <= i1; i++) {
            for (int j = 0; j <= j1; j++) {
               b[i][j] = data[i][j];
            }
         }
      }
      catch(ArrayIndexOutOfBoundsException e)
      {
         // An index outside the stored array comes out as this message, without the offending
         // index.
         throw new ArrayIndexOutOfBoundsException("Submatrix indices");
      }
      return a;
   }

   /** Get a submatrix.
   @param r    Array of row indices.
   @param j0   Initial column index (not used)
   @param j1   Final column index
   @return     A(r(:),0:j1)
   @exception  ArrayIndexOutOfBoundsException Submatrix indices
   */

   public final Matrix submatrixRows(int[] r, int j0, int j1)
   {
      // Result row i is row r[i] of this matrix, so a repeated index copies a row twice.
      // LUDecomposition.solve uses this to reorder the right-hand side by its pivot vector.
      Matrix a = new Matrix(r.length,j1+1);
      double[][] b = a.getData();
      try
      {
         for (int i = 0; i < r.length; i++)
         {
            for (int j = 0; j <= j1; j++)
            {
               b[i][j] = data[r[i]][j];
            }
         }
      }
      catch(ArrayIndexOutOfBoundsException e)
      {
         throw new ArrayIndexOutOfBoundsException("Submatrix indices");
      }
      return a;
   }

   /** Set a single element.
   @param i    Row index.
   @param j    Column index.
   @param s    A(i,j).
   @exception  ArrayIndexOutOfBoundsException
   */

   public final void set(int i, int j, double s)
   {
      data[i][j] = s;
   }

   /** Matrix product.
       @param B    another matrix
       @exception IllegalArgumentException Matrix inner dimensions must agree.
       */

   public final Matrix times(Matrix B)
   {
      if (B.rows != cols)
         throw new IllegalArgumentException("Matrix inner dimensions must agree!");

      Matrix X = new Matrix(rows,B.cols);
      double[][] C = X.getData();
      // Column j of B is copied into a flat buffer so the inner loop walks two plain arrays. The
      // buffer is reused for every column.
      double[] Bcolj = new double[cols];
      for (int j = 0; j < B.cols; j++) {
         int k;
         for (k = 0; k < cols; k++) {
            Bcolj[k] = B.data[k][j];
         }
         for (int i = 0; i < rows; i++) {
            double[] Arowi = data[i];
            double s = 0;
            for (k = 0; k < cols; k++) {
               s += Arowi[k]*Bcolj[k];
            }
            C[i][j] = s;
         }
      }
      return X;
   }

   /** Solve B = A*X, where A is this matrix
       @param B    right-hand side
   @return     solution if A is square, least squares solution otherwise
   @exception  IllegalArgumentException Matrix row dimensions must agree.
   @exception  RuntimeException         Matrix is singular.
   */

   public final Matrix solve(Matrix B)
   {
      // A square matrix goes to LU; any other shape goes to QR.
      return (rows == cols ? (new LUDecomposition(this)).solve(B) :
                            (new QRDecomposition(this)).solve(B));
   }

   /** Matrix inverse or pseudoinverse.
   @return     inverse(A) if A is square, pseudoinverse otherwise.
   */

   public final Matrix inverse()
   {
      // The identity has as many rows as this matrix, which the right-hand side of the LU solve
      // must have.
      Matrix I = new Matrix(rows,rows);
      double[][] d = I.getData();
      for(int j=0; j<rows; j++)
         for(int k=0; k<rows; k++)
            d[j][k]=(j==k) ? 1.0 : 0.0;
      return solve(I);
   }
}
