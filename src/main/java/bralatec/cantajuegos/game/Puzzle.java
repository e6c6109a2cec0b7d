/*
 * Models a sliding puzzle as a grid of pieces, one of which is the blank. The constructor lays the
 * given images out row by row and marks the bottom-right cell as the blank. unsortPuzzle then
 * shuffles the board by random moves of the blank through moveBlank, and isResolved reports when
 * every piece is back in its correct place. Positions are checked against the row and column
 * counts before any swap.
 */
package bralatec.cantajuegos.game;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Puzzle {

	private int numeroFilas;
	private int numeroColumnas;
	/**
	 * Grid indexed [row][column].
	 */
	PuzzlePiece[][] tablero;
	ArrayList<Drawable> listaImagenes;
	int movements;
	Context ctx;
	
	public int getNumeroFilas() {
		return numeroFilas;
	}
	public void setNumeroFilas(int numeroFilas) {
		this.numeroFilas = numeroFilas;
	}
	public int getNumeroColumnas() {
		return numeroColumnas;
	}
	public void setNumeroColumnas(int numeroColumnas) {
		this.numeroColumnas = numeroColumnas;
	}
	public int getMovements() {
		return movements;
	}
	public void setMovements(int movements) {
		this.movements = movements;
	}
	public void setListaImagenes(ArrayList<Drawable> listaImagenes) {
		this.listaImagenes = listaImagenes;
	}
	/**
	 * Needs at least filas * columnas images. Image k goes to row k / columnas and column k %
	 * columnas, so on a 3 by 3 board image 4 sits at (1, 1). Each piece is given the same
	 * coordinate pair twice, which moveBlank treats as current and final place.
	 */
	public Puzzle(Context context, int filas, int columnas, ArrayList<Drawable> images) {
		if (filas>0)
			numeroFilas = filas;
		if (columnas>0)
			numeroColumnas = columnas;
		int posicion = 0;
		listaImagenes = images;
		tablero = new PuzzlePiece[numeroFilas][numeroColumnas];
		for (int i = 0; i < numeroFilas; i++) {
			for (int j = 0; j < numeroColumnas; j++, posicion++) {
				tablero[i][j] = new PuzzlePiece (context, listaImagenes.get(posicion),
							i, j, i, j);
			}
		}
		tablero[numeroFilas-1][numeroColumnas-1].setHueco(true);
		// The blank's image is drawn faded, at alpha 100 out of 255.
		getListaImagenes().get(filas*columnas-1).setAlpha(100);
		movements = 0;
	}
	public ArrayList<Drawable> getListaImagenes() {
		return listaImagenes;
	}
	public void setListaImagenes(List<Drawable> images) {
		this.listaImagenes = (ArrayList<Drawable>) images;
	}
	public PuzzlePiece[][] getTablero() {
		return tablero;
	}
	public void setTablero(PuzzlePiece[][] tablero) {
		this.tablero = tablero;
	}
	
	public Pair<Integer> getBlankPosition() {
		for (int i = 0; i < numeroFilas; i++) {
			for (int j = 0; j < numeroColumnas ; j++) {
				if (tablero[i][j].isHueco())
					return new Pair<Integer>(i,j);
			}
		}
		return null;
	}		
	
	/**
	 * Finds i and j with numeroFilas * i + j == n, so on a 3-row board n = 5 gives (1, 2). Returns
	 * null when no cell matches.
	 */
	public Pair<Integer> getPositionFromNumber(int n) {
		for (int i =0; i<numeroFilas; i++) {
			for (int j =0; j<numeroColumnas; j++) {
				if ((numeroFilas * i) + j == n)
					return new Pair<Integer>(i,j);
			}
		}
		return null;
	}
	
	public void unsortPuzzle () {
		Random r = new Random();
		// Shuffle length is 0 to 99 counted moves.
		int m = r.nextInt(100);
		int uPieces = 0;
		
		for (int i = 0; i<m;) {
			// di and dj are each -1, 0 or 1. moveBlank swaps only with one of the four neighbours,
			// so diagonal and zero steps inside the board are redrawn.
			int di = r.nextInt(3) - 1;
			int dj = r.nextInt(3) - 1;
			if(moveBlank (getBlankPosition().getRow(),getBlankPosition().getColumn(),
							getBlankPosition().getRow()+di, getBlankPosition().getColumn()+dj)) {
				// A move counts only when the number of misplaced pieces does not drop. Moves that
				// lower it are still applied but not counted.
				if(unsortedPieces() >= uPieces) {
					uPieces = unsortedPieces();
					i++;
				}
			}
		}
	}

	public int unsortedPieces() {
		int result = 0;
		for (int i = 0; i < numeroFilas; i++) {
			for (int j = 0; j < numeroColumnas ; j++) {
				if (!tablero[i][j].correctPlace())
					result++;
			}
		}
	return result;
	}

	/**
	 * Swaps the blank at (blanki, blankj) with the adjacent piece at (posi, posj) and returns
	 * true. The piece moves into the old blank cell with its coordinates updated. A new blank
	 * piece, keeping the old blank's image and final place, takes the target cell.
	 */
	public boolean moveBlank (int blanki, int blankj, int posi, int posj) {
		
		if (isValidPosition(posi, posj) && isValidPosition(blanki, blankj)) {
			if (tablero[blanki][blankj].isHueco() && adyacents(blanki, blankj, posi, posj)) {
				PuzzlePiece pieza = new PuzzlePiece(ctx,
						tablero[blanki][blankj].getImage(), blanki, blankj,
						tablero[blanki][blankj].getFinalX(),
						tablero[blanki][blankj].getFinalY());
				Log.d("movimiento",
						blanki + "," + blankj + " -> " + posi + "," + posj);

				tablero[blanki][blankj] = tablero[posi][posj];
				tablero[blanki][blankj].setX(blanki);
				tablero[blanki][blankj].setY(blankj);
				tablero[posi][posj] = pieza;
				tablero[posi][posj].setX(posi);
				tablero[posi][posj].setY(posj);
				tablero[posi][posj].setHueco(true);
				return true;
			}
		}
		
		else if ((blanki != posi) && (blankj != posj)) {
			return true;
		}

		return false;
	}

	private boolean adyacents(int blanki, int blankj, int posi, int posj) {
		// True for a Manhattan distance of 1: one step along the same row or the same column.
		return Math.abs(blanki - posi) + Math.abs(blankj - posj) == 1;
	}

	private boolean isValidPosition(int posi, int posj) {
		return posi >= 0 && posi < numeroFilas && posj >= 0 && posj < numeroColumnas;
	}

	public boolean isResolved() {
		for (int i = 0; i < numeroFilas; i++) {
			for (int j = 0; j < numeroColumnas; j++) {
				if (!tablero[i][j].correctPlace())
					return false;
			}
		}
		return true;
	}
}
