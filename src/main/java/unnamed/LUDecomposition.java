package unnamed;

/**
 * LU decomposition with partial pivoting, done on a copy of the matrix. L (with an implied unit
 * diagonal) sits below the diagonal and U on and above it, in the single array lu.
 */
public final class LUDecomposition
{

   /* ------------------------
      Fields
    * ------------------------ */

   /** Array for internal storage of decomposition.
   */
   private double[][] lu;

   /** Row and column dimensions, and pivot sign.
   */
   private int rows, cols;
   private int sign;

   /** Internal storage of pivot vector.
   */
   private int[] pivot;

   /* ------------------------
      Constructor
    * ------------------------ */

    /** LU Decompostion
       @param A Rectangular matrix
       */

   public LUDecomposition(Matrix A)
   {
      // Use a "left-looking", dot-product, Crout/Doolittle algorithm.

      lu = A.copyData();
      rows = A.getRows();
      cols = A.getCols();
      pivot = new int[rows];
      for (int i = 0; i < rows; i++)
      {
         pivot[i] = i;
      }
      sign = 1;
      // Holds column j for the current pass, so the dot products read a flat array.
      double[] LUcolj = new double[rows];

      // Outer loop.

      for (int j = 0; j < cols; j++)
      {

         // Make a copy of the j-th column to localize references.

         for (int i = 0; i < rows; i++)
         {
            LUcolj[i] = lu[i][j];
         }

         // Apply previous transformations.

         for (int i = 0; i < rows; i++)
         {
            double[] LUrowi = lu[i];

            // Most of the time is spent in the following dot product.

            int kmax = Math.min(i, j);
            double s = 0.0;
            for (int k = 0; k < kmax; k++)
            {
               s += LUrowi[k]*LUcolj[k];
            }

            // The reduced value goes into both the buffer and lu, so the dot products of later
            // rows use it.
            LUrowi[j] = LUcolj[i] -= s;
         }

         // Find pivot and exchange if necessary.

         int p = j;
         // Partial pivoting: the entry of largest magnitude at or below the diagonal becomes the
         // pivot.
         for (int i = j+1; i < rows; i++)
         {
            if (Math.abs(LUcolj[i]) > Math.abs(LUcolj[p]))
            {
               p = i;
            }
         }
         if (p != j)
         {
            for (int k = 0; k < cols; k++)
            {
               double t = lu[p][k]; lu[p][k] = lu[j][k]; lu[j][k] = t;
            }
            // pivot records the row order for solve. sign flips with each swap and gives the sign
            // of the determinant.
            int k = pivot[p]; pivot[p] = pivot[j]; pivot[j] = k;
            sign = -sign;
         }

         // Compute multipliers.

         if ((j < rows) & (lu[j][j] != 0.0))
         {
            // Divides only when the pivot is nonzero. A zero pivot is left in place, and
            // isNonsingular then reports it.
            for (int i = j+1; i < rows; i++)
            {
               lu[i][j] /= lu[j][j];
            }
         }
      }
   }

   /* ------------------------
      Methods
    * ------------------------ */

   /** Is the matrix nonsingular?
   @return true if U, and hence A, is nonsingular.
   */

   private boolean isNonsingular()
   {
      for (int j = 0; j < cols; j++)
      {
         if (lu[j][j] == 0)
            return false;
      }
      return true;
   }


   /** Determinant
    @return det(A)
    @exception IllegalArgumentException Matrix must be square
    */

   public final double determinant()
   {
      if (rows != cols)
         throw new IllegalArgumentException("Matrix must be square!");

      // Sign times the product of U's diagonal; with one swap and diagonal 2 and 3 this gives -6.
      double d = sign;
      for (int j = 0; j < cols; j++)
      {
         d *= lu[j][j];
      }
      return d;
   }

   /** Solve A*X = B
    @param B a Matrix with as many rows as A and any number of columns.
    @return X so that L*U*X = B(piv,:)
    @exception IllegalArgumentException Matrix row dimensions must agree.
    @exception RuntimeException  Matrix is singular.
    */

   public final Matrix solve(Matrix B)
   {
      if (B.getRows() != rows)
         throw new IllegalArgumentException("The row dimensions must agree!");
      if (!isNonsingular())
         throw new RuntimeException("Matrix is singular.");

      // Copy right hand side with pivoting
      int nx = B.getCols();
      // Right-hand-side rows are taken in pivot order, giving B(piv,:).
      Matrix Xmat = B.submatrixRows(pivot, 0, nx-1);
      double[][] X = Xmat.getData();

      // Solve L*Y = B(piv,:)
      for (int k = 0; k < cols; k++)
      {
         // Forward substitution. L has a unit diagonal, so there is no division here.
         for (int i = k+1; i < cols; i++)
         {
            for (int j = 0; j < nx; j++)
            {
               X[i][j] -= X[k][j]*lu[i][k];
            }
         }
      }
      // Solve U*X = Y;
      for (int k = cols-1; k >= 0; k--)
      {
         for (int j = 0; j < nx; j++)
         {
            // Back substitution. The diagonal is nonzero because isNonsingular was checked above.
            X[k][j] /= lu[k][k];
         }
         for (int i = 0; i < k; i++)
         {
            for (int j = 0; j < nx; j++)
            {
               X[i][j] -= X[k][j]*lu[i][k];
            }
         }
      }
      return Xmat;
   }

}
