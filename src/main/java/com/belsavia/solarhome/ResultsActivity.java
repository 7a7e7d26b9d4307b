package com.belsavia.solarhome;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Screen that DesignActivity starts; the given code asks nothing more of it than to open.
 */
public class ResultsActivity extends AppCompatActivity {
}
