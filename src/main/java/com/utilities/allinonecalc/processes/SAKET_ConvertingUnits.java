/*
 * Converts area, length, weight and temperature through one base unit per category. Each XToMeter
 * or XToKilo method turns a value into the base unit, and the matching reverse method turns it
 * back out. To convert between any two units, a caller chains the two: 1 mile to feet is
 * MeterToFoot(MileToMeter(1)) = 1609.344 / 0.3048 = 5280. Temperature uses offsets as well as
 * factors.
 */
package com.utilities.allinonecalc.processes;

/**
 * Unit conversions through one base unit per category: square metre, metre, kilogram and kelvin.
 */
public class SAKET_ConvertingUnits {
    /**
     * Square metres in one acre.
     */
    private static final double ACRE = 4046.8564224;
    private static final double HECTARE = 10000;
    /**
     * Metres per inch, foot, yard and mile.
     */
    private static final double INCH = 0.0254;
    private static final double FOOT = 0.3048;
    private static final double YARD = 0.9144;
    private static final double MILE = 1609.344;
    /**
     * Kilograms per pound and per ounce.
     */
    private static final double POUND = 0.45359237;
    private static final double OUNCE = 0.028349523125;
    private static final double TONNE = 1000;
    /**
     * Kelvin at 0 °C; this is added, not multiplied.
     */
    private static final double ZERO_CELSIUS = 273.15;

    public static class Area {
        public double sqMilliToMeter(double d) {
            // 1e6 mm² make 1 m², so 2,500,000 mm² gives 2.5 m².
            return d / 1e6;
        }

        public double sqCentiToMeter(double d) {
            return d / 1e4;
        }

        public double sqKiloToMeter(double d) {
            return d * 1e6;
        }

        public double AcreToMeter(double d) {
            // 2 acres gives 8093.7128448 m².
            return d * ACRE;
        }

        public double HectareToMeter(double d) {
            return d * HECTARE;
        }

        public double sqMeterToMilli(double d) {
            return d * 1e6;
        }

        public double sqMeterToCenti(double d) {
            return d * 1e4;
        }

        public double sqMeterToKilo(double d) {
            return d / 1e6;
        }

        public double sqMeterToAcre(double d) {
            // 10,000 m² gives about 2.471 acres.
            return d / ACRE;
        }

        public double sqMeterToHectare(double d) {
            return d / HECTARE;
        }
    }

    public static class Length {
        public double NanoToMeter(double d) {
            return d / 1e9;
        }

        public double MilliToMeter(double d) {
            return d / 1e3;
        }

        public double CentiToMeter(double d) {
            return d / 1e2;
        }

        public double KiloToMeter(double d) {
            return d * 1e3;
        }

        public double InchToMeter(double d) {
            // 12 inches gives 0.3048 m, which is one foot.
            return d * INCH;
        }

        public double FootToMeter(double d) {
            return d * FOOT;
        }

        public double YardToMeter(double d) {
            return d * YARD;
        }

        public double MileToMeter(double d) {
            return d * MILE;
        }

        public double MeterToNano(double d) {
            return d * 1e9;
        }

        public double MeterToMilli(double d) {
            return d * 1e3;
        }

        public double MeterToCenti(double d) {
            return d * 1e2;
        }

        public double MeterToKilo(double d) {
            return d / 1e3;
        }

        public double MeterToInch(double d) {
            // 1 m gives about 39.37 inches.
            return d / INCH;
        }

        public double MeterToFoot(double d) {
            return d / FOOT;
        }

        public double MeterToYard(double d) {
            return d / YARD;
        }

        public double MeterToMile(double d) {
            return d / MILE;
        }
    }

    public static class Weight {
        public double MilliToKilo(double d) {
            // 1e6 mg make 1 kg.
            return d / 1e6;
        }

        public double CentiToKilo(double d) {
            // A centigram is 1e-5 kg and a decigram is 1e-4 kg, hence the two divisors.
            return d / 1e5;
        }

        public double DeciToKilo(double d) {
            return d / 1e4;
        }

        public double GramToKilo(double d) {
            return d / 1e3;
        }

        public double MetricTonnesToKilo(double d) {
            return d * TONNE;
        }

        public double PoundsToKilo(double d) {
            // 10 lb gives 4.5359237 kg.
            return d * POUND;
        }

        public double OuncesToKilo(double d) {
            return d * OUNCE;
        }

        public double KiloToMilli(double d) {
            return d * 1e6;
        }

        public double KiloToCenti(double d) {
            return d * 1e5;
        }

        public double KiloToDeci(double d) {
            return d * 1e4;
        }

        public double KiloToGram(double d) {
            return d * 1e3;
        }

        public double KiloToMetricTonnes(double d) {
            return d / TONNE;
        }

        public double KiloToPounds(double d) {
            return d / POUND;
        }

        public double KiloToOunces(double d) {
            // 1 kg gives about 35.27 oz.
            return d / OUNCE;
        }
    }

    public static class Temperature {
        public double CelsiTokelvin(double d) {
            return d + ZERO_CELSIUS;
        }

        public double FerToKelvin(double d) {
            // 212 °F gives (180 × 5 / 9) + 273.15 = 373.15 K.
            return (d - 32) * 5 / 9 + ZERO_CELSIUS;
        }

        public double KelvinToCelsi(double d) {
            return d - ZERO_CELSIUS;
        }

        public double KelvinToFer(double d) {
            // 300 K gives 26.85 × 9 / 5 + 32 = 80.33 °F.
            return (d - ZERO_CELSIUS) * 9 / 5 + 32;
        }
    }
}
