package unnamed;

/**
 * QR decomposition by Householder reflections, for the least squares solution of a system with
 * more equations than unknowns. The reflection vectors are kept below the diagonal of qr and the
 * diagonal of R in rDiag.
 */
public final class QRDecomposition
{
   private double[][] qr;
   private int rows, cols;
   private double[] rDiag;

   /** QR Decomposition
   @param A    Rectangular matrix
   */

   public QRDecomposition(Matrix A)
   {
      qr = A.copyData();
      rows = A.getRows();
      cols = A.getCols();
      rDiag = new double[cols];
      for (int k = 0; k < cols && k < rows; k++)
      {
         // length of column k below the diagonal, scaled to avoid overflow
         double scale = 0, norm = 0;
         for (int i = k; i < rows; i++)
         {
            scale = Math.max(scale, Math.abs(qr[i][k]));
         }
         if (scale != 0)
         {
            for (int i = k; i < rows; i++)
            {
               norm += (qr[i][k] / scale) * (qr[i][k] / scale);
            }
            norm = scale * Math.sqrt(norm);
            if (qr[k][k] < 0)
            {
               norm = -norm;
            }
            // v = x / norm + e1; the reflection maps column k to -norm * e1
            for (int i = k; i < rows; i++)
            {
               qr[i][k] /= norm;
            }
            qr[k][k] += 1;
            for (int j = k + 1; j < cols; j++)
            {
               reflect(k, qr, j);
            }
         }
         rDiag[k] = -norm;
      }
   }

   /** Applies the k-th reflection to column j of x.
   */

   private void reflect(int k, double[][] x, int j)
   {
      double s = 0;
      for (int i = k; i < rows; i++)
      {
         s += qr[i][k] * x[i][j];
      }
      s = -s / qr[k][k];
      for (int i = k; i < rows; i++)
      {
         x[i][j] += s * qr[i][k];
      }
   }

   /** Least squares solution of A*X = B
   @param B    A Matrix with as many rows as A and any number of columns.
   @return     X that minimizes the two norm of Q*R*X-B.
   @exception  IllegalArgumentException  Matrix row dimensions must agree.
   @exception  RuntimeException  Matrix is rank deficient.
   */

   public final Matrix solve(Matrix B)
   {
      if (B.getRows() != rows)
         throw new IllegalArgumentException("The row dimensions must agree!");
      double largest = 0;
      for (int j = 0; j < cols; j++)
      {
         largest = Math.max(largest, Math.abs(rDiag[j]));
      }
      for (int j = 0; j < cols; j++)
      {
         if (cols > rows || Math.abs(rDiag[j]) <= 1e-12 * largest)
            throw new RuntimeException("The system has no unique solution: the columns of the matrix are linearly dependent.");
      }

      int nx = B.getCols();
      Matrix Xmat = new Matrix(B.copyData(), rows, nx);
      double[][] X = Xmat.getData();

      // Y = Q' * B
      for (int k = 0; k < cols; k++)
      {
         for (int j = 0; j < nx; j++)
         {
            reflect(k, X, j);
         }
      }
      // Solve R * X = Y
      for (int k = cols - 1; k >= 0; k--)
      {
         for (int j = 0; j < nx; j++)
         {
            X[k][j] /= rDiag[k];
            for (int i = 0; i < k; i++)
            {
               X[i][j] -= X[k][j] * qr[i][k];
            }
         }
      }
      return Xmat.submatrix(0, cols - 1, 0, nx - 1);
   }
}
