/*
 * Empty screen, beyond AppCompatActivity's own behaviour, that a successful login opens in the
 * tests.
 */
package org.tellevex.mycareer;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
}
