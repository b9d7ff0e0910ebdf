package com.utilities.allinonecalc.processes;

import com.fathzer.soft.javaluator.DoubleEvaluator;

/** The camera calculator's evaluator for plain arithmetic: javaluator's DoubleEvaluator. */
public class SAKET_ExtendedDoubleEvaluator extends DoubleEvaluator {
}
