/*
 * Simulates body-weight change by tracking fat mass F over time. Polynomial fits give fat-free
 * mass and baseline total expenditure for each sex, and a false-position root finder recovers
 * initial fat mass from body weight. A logarithmic link (ForbesC, Forbes, dFForbes) turns fat mass
 * back into fat-free mass. solutionArray ties these together: it finds or accepts F0, splits
 * baseline expenditure TEE0 into components, integrates dF/dt from totalRHS with fourth-order
 * Runge-Kutta in unit steps, and converts each fat value back to total weight. All members are
 * static and share no mutable state apart from Math.random, which only roll1 reads.
 */
package dalvizo;

public class MyFunctions {

   private static final boolean DEBUG = false;

   /**
    * Passed as xacc by getF0 and solutionArray, so a root search stops once the bracket end it
    * replaces moves by less than 0.0001.
    */
   public static final double TOLERANCE = 0.0001;

   /**
    * Same form as RMR_Male and RMR_Female at t = 0 when Ft plus its fat-free mass equals W0;
    * solutionArray's Const depends on this match.
    */
   public static double RMR0(double a1, double W0, double p, double y1, double A) {

    return a1 * Math.pow(W0, p) - y1 * (A);
   }

   public static double y_Male(double x, double A, double H) {
    // Total weight for fat mass x: x plus the fitted fat-free mass; findRoot_Male solves this for
    // a target weight.
    return x + FFM_Male(x, A, H);
   }

  /**
   * Finds the fat mass x for which y_Male(x) equals RHS (false position method).
   */
   public static double findRoot_Male(double x1, double x2, double xacc, double A, double H, double RHS) {
    int MAXIT = 30;
    double tmp;
    double rtf, xl, xh, del;
    // Residuals are y_Male minus RHS, so a root is a fat mass whose total weight equals RHS.
    double fl = y_Male(x1, A, H);
    fl = fl - RHS;
    double fh = y_Male(x2, A, H);
    fh = fh - RHS;
    // The caller must give x1 and x2 whose residuals differ in sign; the ends are swapped when fl
    // is not negative, so that xl holds the end expected to be negative.
    if (fl < 0) {
        xl = x1;
        xh = x2;
    }

    else {
        xl = x2;
        xh = x1;
        tmp = fl;
        fl = fh;
        fh = tmp;
    }
    double dx = xh - xl;
    for (int j = 0; j < MAXIT; j++) {
    	// Where the secant line through (xl, fl) and (xh, fh) crosses zero, e.g. xl=0, fl=-10,
    	// xh=10, fh=30 gives rtf = 0 + 10*(-10)/(-40) = 2.5.
    	rtf = xl + (dx * fl) / (fl - fh);
    	double f = y_Male(rtf, A, H);
    	f = f - RHS;
    	// Replacing the end whose residual has the same sign keeps the root bracketed; del records
    	// how far that end moved.
    	if (f < 0.0) {
    	    del = xl - rtf;
    	    xl = rtf;
    	    fl = f;
    	} else {
    	    del = xh - rtf;
    	    xh = rtf;
    	    fh = f;
    	}
    	dx = xh - xl;
    	// Converged when the moved end shifted by less than xacc, or on an exact zero residual.
    	if (abs(del) < xacc || f == 0.0) {
    	    return rtf;
    	}
    }
    // After 30 iterations without meeting xacc the result is 0.0, which getF0 and solutionArray
    // then use as the fat mass.
    return 0.0;
   }


  /**
   * Computes the total body weight for fat mass x (fat mass plus FFM_Female).
   */
   public static double y_Female(double x, double A, double H) {
    return x + FFM_Female(x, A, H);
   }

   /**
    * Polynomial in x up to the fourth power with cross terms in A and H; dFFMdF_Male is its exact
    * derivative in x.
    */
   public static double FFM_Male(double x, double A, double H) {

        return -71.73349 + 3.5907722*x - 0.038273*A + 0.6555023*H -0.002296*x*A - 0.013308*x*H
                      + 0.332*Math.pow(10.0,-4.0)*x*x*A - 0.07195*x*x 
                      + 0.6841*Math.pow(10.0,-3.0)*x*x*x - 0.162*Math.pow(10.0,-5.0)*x*x*x*x
                      + 0.2721*Math.pow(10.0,-3.0)*x*x*H - 0.187*Math.pow(10.0,-5.0)*x*x*x*H;
   }


   /**
    * Same structure as FFM_Male with different coefficients; dFFMdF_Female is its exact derivative
    * in x.
    */
   public static double FFM_Female(double x, double A, double H) {

        return -72.055453 + 2.4837412*x - 0.38273*Math.pow(10.0,-1.0)*A + 0.6555023*H -0.2296*Math.pow(10.0,-2.0)*x*A
                      - 0.13308*Math.pow(10.0,-1.0)*x*H - 0.390627*Math.pow(10.0,-1.0)*x*x + 0.332*Math.pow(10.0,-4.0)*x*x*A
                      + 3.5*Math.pow(10.0,-7.0)*x*x*x*x +0.2291*Math.pow(10.0,-3.0)*x*x*x
                      + 0.2721*Math.pow(10.0,-3.0)*x*x*H - 0.187*Math.pow(10.0,-5.0)*x*x*x*H;
   }


   public static double RMR_Male(double a1, double Ft, double  A, double H, double p, double y1, double t) {

   // Weight Ft + FFM_Male(Ft) raised to p, minus y1 times A advanced by t/365; at t = 0 with Ft
   // equal to the root for W0 this reduces to RMR0(a1, W0, p, y1, A).
   return a1 * Math.pow(Ft + FFM_Male(Ft, A, H), p) - y1*(A + t/365.0);
   }
          

   public static double RMR_Female(double a1, double Ft, double A, double H, double p, double y1, double t) {

      return a1 * Math.pow( (Ft + FFM_Female(Ft, A, H)), p) - y1*(A + t/365.0);
   }

   /**
    * Term-by-term derivative of FFM_Female in Ft, e.g. -0.0390627*Ft^2 becomes -0.0781254*Ft and
    * 3.5e-7*Ft^4 becomes 0.0000014*Ft^3.
    */
   public static double dFFMdF_Female(double Ft, double A, double H) {
      return 2.4837412 -0.002296*A - 0.0781254*Ft +0.0000664*A*Ft 
                 + 0.0006873*Math.pow(Ft,2.0) + 0.0000014*Math.pow(Ft,3.0) 
                 - 0.013308*H +0.0005442*Ft*H - 0.00000561*Math.pow(Ft,2.0)*H;
   }

   /**
    * Term-by-term derivative of FFM_Male in Ft, e.g. -0.07195*Ft^2 becomes -0.1439*Ft.
    */
   public static double dFFMdF_Male(double Ft, double A, double H) {
      return 3.5907722 - 0.002296*A - 0.1439*Ft +0.0000664*A*Ft 
                 + 0.0020523*Math.pow(Ft,2.0) - 0.00000648*Math.pow(Ft,3.0) 
                 - 0.013308*H +0.0005442*Ft*H - 0.00000561*Math.pow(Ft,2.0)*H;
   }
    
   public static double NEATFunction_Female(double Ft, double t, double A, double H, double DIT, double Const, double a, double a1, double W0, double p, double y1, double m) {
        // At baseline (a = 0, t = 0, Ft = F0, DIT = DIT0) the doubled bracket is 2*(RMR0 + DIT0 +
        // PA0), which Const cancels, leaving NEAT0.
        double soln =  2.0 * ( (1 - a)*RMR_Female(a1, Ft, A, H, p, y1, t)+DIT + m*( Ft + FFM_Female(Ft, A, H) ) ) + Const;
        
	 // A negative result is floored at 0.0.
	 if (soln > 0.0) { 
              return soln;
         }
         else {
              return 0.0;
         }

   }

   public static double NEATFunction_Male(double Ft, double t, double A, double H, double DIT, double Const, double a, double a1, double W0, double p, double y1, double m) {
        // Male counterpart of NEATFunction_Female; the same Const cancellation returns NEAT0 at
        // baseline.
        double soln =  2.0 * ( (1 - a)*RMR_Male(a1, Ft, A, H, p, y1, t) + DIT + m*( Ft + FFM_Male(Ft, A, H) ) ) + Const;
 	if (soln > 0.0) { 
              return soln;
         }
         else {
              return 0.0;
         }

   }

   public static double totalRHS_Female(double Ft, double t, double A, double H, double DIT, double Const, double a, double a1, double W0, double p, double y1, double m, double e, double NI, double cl, double cf, double C) {
        // Rate of change of fat mass: intake NI minus RMR, DIT, NEAT and activity m times weight,
        // scaled by e and divided by cl*dFFM/dF + cf. Activity weight uses Forbes for fat-free
        // mass while RMR and NEAT use the polynomial; Ft must stay positive for Forbes.
        return (e*( NI - RMR_Female(a1, Ft, A, H, p, y1, t) - DIT - NEATFunction_Female(Ft, t, A, H, DIT, Const, a, a1, W0, p, y1, m) - m*( Ft + Forbes( Ft, C)) ) )/
		             ( cl*(dFForbes( Ft, C)) + cf ) ;
   }

   public static double totalRHS_Male(double Ft, double t, double A, double H, double DIT, double Const, double a, double a1, double W0, double p, double y1, double m, double e, double NI, double cl, double cf, double C ) {
        // Male counterpart of totalRHS_Female; only the RMR and NEAT calls differ.
        return (e*( NI -RMR_Male(a1, Ft, A, H, p, y1, t) - DIT - NEATFunction_Male(Ft, t, A, H, DIT, Const, a, a1, W0, p, y1, m) - m*( Ft + Forbes(Ft,C) ) ) )/
		               ( cl*(dFForbes( Ft, C)) + cf ) ;
   }


   public static double TEE0_Female(double x, double y, double z) {
        // Polynomial in x, y, z (powers up to x^5, y^2, z^4); getTEE0 and solutionArray pass A, H
        // and FFM0 in that order.
        return -42519.261324126346 +(-2595.96875976476)*x +110.86398503842452*Math.pow(x,2.0)+(-2.179047110256488)*Math.pow(x,3.0)
        +0.019763337539624233*Math.pow(x,4.0)+(-0.0000673608408357803)*Math.pow(x,5.0)+(-73.72701990081691)*y +85.14974514415229*x*y
        +(-3.6364228329706076)*Math.pow(x,2.0)*y +0.07147439867968794*Math.pow(x,3.0)*y+(-0.0006482524677413131)*Math.pow(x,4.0)*y
        +0.000002209486692891581*Math.pow(x,5.0)*y +0.2019597527040835*Math.pow(y,2.0)+(-0.23324991970736328)*x*Math.pow(y,2.0)
        +0.009961219876542015*Math.pow(x,2.0)*Math.pow(y,2.0)+(-0.00019578916795283215)*Math.pow(x,3.0)*Math.pow(y,2.0)
        +0.0000017757520682508524*Math.pow(x,4.0)*Math.pow(y,2.0)+(-0.000000006052426731741566)*Math.pow(x,5.0)*Math.pow(y,2.0)
        +5708.7516851474375*z +(-279.0721542420342)*x*z +11.918113812484172*Math.pow(x,2.0)*z
        +(-0.23425219158232985)*Math.pow(x,3.0)*z +0.0021246007531674584*Math.pow(x,4.0)*z+(-0.000007241433431309656)*Math.pow(x,5.0)*z
        +(-32.38949256894096)*y*z +0.08872424137356977*Math.pow(y,2.0)*z+(-86.96755678799929)*Math.pow(z,2.0)
        +4.251406395050898*x*Math.pow(z,2.0)+(-0.18156145107689808)*Math.pow(x,2.0)*Math.pow(z,2.0)
        +0.0035686156795280916*Math.pow(x,3.0)*Math.pow(z,2.0)+(-0.000032366329250865810)*Math.pow(x,4.0)*Math.pow(z,2.0)
        +0.00000011031654692608587*Math.pow(x,5.0)*Math.pow(z,2.0) +0.493423989985843*y*Math.pow(z,2.0)
        +(-0.0013516318322626085)*Math.pow(y,2.0)*Math.pow(z,2.0) +0.3242200975124615*Math.pow(z,3.0)
        +(-0.015849489704863245)*x*Math.pow(z,3.0)+ 0.0006768716237039195*Math.pow(x,2.0)*Math.pow(z,3.0)
        +(-0.000013304006302276097)*Math.pow(x,3.0)*Math.pow(z,3.0) +0.00000012066355332272823*Math.pow(x,4.0)*Math.pow(z,3.0)
        +(-0.0000000004112664874420053)*Math.pow(x,5.0)*Math.pow(z,3.0) +(-0.0018395132628386463)*y*Math.pow(z,3.0)
        +0.000005038961891563694*Math.pow(y,2.0)*Math.pow(z,3.0) +0.0019521033872032403*Math.pow(z,4.0)
        +(-0.00009542851530700453)*x*Math.pow(z,4.0) +0.000004075390142288737*Math.pow(x,2.0)*Math.pow(z,4.0)
        +(-0.00000008010236245471561)*Math.pow(x,3.0)*Math.pow(z,4.0) +0.0000000007265056452714912*Math.pow(x,4.0)*Math.pow(z,4.0)
        +(-0.000000000002476202768854761)*Math.pow(x,5.0)*Math.pow(z,4.0) +(-0.000011075562862214575)*y*Math.pow(z,4.0)
        +0.00000003033918826124424*Math.pow(y,2.0)*Math.pow(z,4.0);
        
   }


   public static double TEE0_Male(double x, double y, double z) {
        // Polynomial in x, y, z with z up to the third power; callers pass A, H and W0, not FFM0.
        return 10065.27172077453 +(-1212.542165534429)*x +51.81302172672996*Math.pow(x,2.0)
        +(-0.996579510955884)*Math.pow(x,3.0) +0.008740718145478683*Math.pow(x,4.0)+(-0.000028756647769142322)*Math.pow(x,5.0)
        +(-63.5359372966434)*y +8.526027646070622*x*y+(-0.3643248607967803)*Math.pow(x,2.0)*y
        +0.007007479577563727*Math.pow(x,3.0)*y +(-0.00006146062930687119)*Math.pow(x,4.0)*y +0.00000020220325598323357*Math.pow(x,5.0)*y
        +124.77684851920452*z +(-11.56989597276882)*x*z +0.49439210318006444*Math.pow(x,2.0)*z
        +(-0.009509212626243317)*Math.pow(x,3.0)*z +0.00008340262511688274*Math.pow(x,4.0)*z +(-0.0000002743916316245286)*Math.pow(x,5.0)*z
        +(-0.013463494143527327)*y*z +(-0.04725333558740065)*Math.pow(z,2.0) +0.004381551414390906*x*Math.pow(z,2.0)
        +(-0.00018722764872309446)*Math.pow(x,2.0)*Math.pow(z,2.0) +0.000003601164965555804*Math.pow(x,3.0)*Math.pow(z,2.0)
        +(-0.000000031584803433400224)*Math.pow(x,4.0)*Math.pow(z,2.0) +0.00000000010391286529033206*Math.pow(x,5.0)*Math.pow(z,2.0)
        +0.000005098662247790163*y*Math.pow(z,2.0) +(-0.0009104202758302071)*Math.pow(z,3.0) +0.00008441844787603988*x*Math.pow(z,3.0)
        +(-0.0000036072765123266787)*Math.pow(x,2.0)*Math.pow(z,3.0) +0.00000006938290303733758*Math.pow(x,3.0)*Math.pow(z,3.0)
        +(-0.0000000006085378967732868)*Math.pow(x,4.0)*Math.pow(z,3.0) +0.0000000000020020677546656832*Math.pow(x,5.0)*Math.pow(z,3.0)
        +0.00000009823487447594871*y*Math.pow(z,3.0);
        
   }




 /**
  * Same false-position search as findRoot_Male, applied to y_Female, with the same 30-iteration
  * limit and 0.0 result when it does not converge.
  */
 public static double findRoot_Female(double x1, double x2, double xacc, double A, double H, double RHS) {
	  int MAXIT = 30;
	    double tmp;
	    double rtf, xl, xh, del;
	    double fl = y_Female(x1, A, H);
	    fl = fl - RHS;
	    double fh = y_Female(x2, A, H);
	    fh = fh - RHS;
	    if (fl < 0) {
	        xl = x1;
	        xh = x2;
	    }

	    else {
	        xl = x2;
	        xh = x1;
	        tmp = fl;
	        fl = fh;
	        fh = tmp;
	    }
	    double dx = xh - xl;
	    for (int j = 0; j < MAXIT; j++) {
	    	rtf = xl + (dx * fl) / (fl - fh);
	    	double f = y_Female(rtf, A, H);
	    	f = f - RHS;
	    	if (f < 0.0) {
	    	    del = xl - rtf;
	    	    xl = rtf;
	    	    fl = f;
	    	} else {
	    	    del = xh - rtf;
	    	    xh = rtf;
	    	    fh = f;
	    	}
	    	dx = xh - xl;
	    	if (abs(del) < xacc || f == 0.0) {
                   return rtf;
	    	}
	    }
	    return 0.0;
	   }

   public static double abs(double x) {
    // NaN is returned unchanged because x < 0 is false for it.
    if (x < 0) {
        return -x;
    } else
        return x;
   }


   /**
    * pieceWiseRoll1
    *
    * @param t_now double
    * @param t1 double
    * @param t2 double
    * @param t3 double
    * @param p1 double
    * @param p2 double
    * @param p3 double
    * @param p4 double
    * @return double
    */
   public static double pieceWiseRoll1(double t_now, double t1, double t2, double t3, double p1, double p2, double p3, double p4) {
    // With ascending thresholds, e.g. t1=10, t2=20, t3=30, a t_now of 25 selects p3; the final
    // else runs only when NaN makes every comparison false.
    if (t_now < t1) {
        return roll1(p1, 0.25);
    } else if ((t_now >= t1) && (t_now < t2)) {
        return roll1(p2, 0.25);
    } else if ((t_now >= t2) && (t_now < t3)) {
        return roll1(p3, 0.25);
    } else if (t_now >= t3) {
        return roll1(p4, 0.25);
    } else {
        return 0.0;
    }
   }

   /**
    * roll1
    *
    * @param prob double
    * @param factor double
    * @return double
    */
   public static double roll1(double prob, double factor) {
     // Math.random lies in [0, 1), so prob <= 0 always yields -factor, prob >= 1 always yields
     // +factor, and otherwise +factor comes with probability prob.
     final double ran = Math.random();
     if (ran < prob) {
       return factor;
     }
     else {
       return -factor;
     }
   }



   public static double ForbesC(double FFM0, double F0) {
      // C is chosen so that Forbes(F0, C) = 10.4*ln(exp(FFM0/10.4)) = FFM0, anchoring the curve at
      // the initial state.
      return F0/Math.exp( FFM0/10.4 );
   }


   public static double Forbes(double Ft, double C) {
     // Ft/C must be positive: Math.log gives negative infinity at 0 and NaN below it.
     return 10.4 * Math.log(Ft/C);
    }

   public static double dFForbes(double Ft, double C) {
     // d/dFt of 10.4*ln(Ft/C); C drops out.
     return 10.4/Ft;
    }

    public static double getF0(boolean isFemale, int A, double H,  double W0) {
        // Searches fat mass on [0, 100] whose total weight equals W0; 0.0 comes back when the
        // search does not converge.
        double xmin = 0.0;
        if (isFemale) {
            xmin = MyFunctions.findRoot_Female(
                    0.0,
                    100.0,
                    TOLERANCE,
                    A,
                    H,
                    W0
            );
        }
        else {
            xmin = MyFunctions.findRoot_Male(
                    0.0,
                    100.0,
                    TOLERANCE,
                    A,
                    H,
                    W0
            );
        }

        return xmin;
    }

    public static double getTEE0(boolean isFemale, int A, double H,  double W0) {
        double TEE0;
        if (isFemale) {
            // The female fit takes fat-free mass as its third argument, so F0 is found first; the
            // male branch skips root finding and passes W0.
            double F0 = MyFunctions.getF0(isFemale, A, H, W0);
            double FFM0 = W0 - F0;

            TEE0 = MyFunctions.TEE0_Female(A, H, FFM0);
        }
        else {
            TEE0 = MyFunctions.TEE0_Male(A, H, W0);
        }

        return TEE0;
    }


   /**
    * Returns a 2 by Tmax+1 array: row 0 holds weights from the run, row 1 their mean over nruns,
    * and column 0 is W0. factor needs at least Tmax entries, each a percent cut of TEE0; gender 1
    * selects female and 0 male.
    */
   public static double[][]  solutionArray( double W0,  int gender,  double A, double H, int Tmax, double[]  factor, int sto, double t1, double t2, double t3, double p1, double p2, double p3, double p4, boolean useF0, double F0Input, boolean useTEE0, double TEE0Input) {

		double F0, FFM0, C, TEE0, PA0, DIT0, NEAT0;
		double xmin;


                TEE0 = 0.0;
                PA0 = 0.0;
                F0 = 0.0;
                FFM0 = 0.0;
                C = 0.0;

                xmin = 0.0;
                double a1, y1, p;
                p = 0.0;
                a1 = 0.0;
                y1 = 0.0;
                double e = 1.0; 
                int i = 0;
                int j = 0;

                // useF0 takes F0Input as given; otherwise F0 is the root of the sex's weight
                // equation.
                if (useF0)
			F0 = F0Input;
        	else {

                    // These are two separate ifs; for a gender other than 0 or 1 neither runs, F0
                    // stays 0.0 and C becomes 0.
                    if (gender==1)
                /* Female root */
                        xmin = MyFunctions.findRoot_Female(
                                                           0.0,  // Left side of interval
                                                           100.0,  // Right side of interval
                                                           TOLERANCE, 
                                                           A,
                                                           H,
                                                           W0
                                                                                      );

                        if (gender==0)
                /* Male root */
                        xmin = MyFunctions.findRoot_Male(
                                                         0.0,  // Left side of interval
                                                         100.0,  // Right side of interval
                                                         TOLERANCE, 
                                                         A,
                                                         H,
                                                         W0
                                                                                      );


                    F0 = xmin;
                }

		// Forbes(F0, C) then returns FFM0, so converting F0 back gives W0.
		FFM0 = W0 - F0;
		C = MyFunctions.ForbesC( FFM0, F0);

                // Coefficients for RMR0, RMR_Male and RMR_Female; for other genders they stay 0.0
                // and TEE0 stays 0.0.
                if (gender==0) {
                    a1 = 293.0;
                    p = 0.433;
                    y1 = 5.92;      
                     if (useTEE0)
                        TEE0 = TEE0Input;
                    else 
                        TEE0 = TEE0_Male(A, H, W0);
			
		}
		
		if (gender==1){
                    a1 = 248.0;
                    y1 = 5.09;
                    p = 0.4356;
                     if (useTEE0)
                        TEE0 = TEE0Input;
                    else
    		      TEE0 = TEE0_Female(A,H,FFM0);
		}

                // Baseline split of TEE0, e.g. 2500 gives NEAT0 = 815 and DIT0 = 187.5, with PA0
                // the remainder after RMR0.
                NEAT0 = 0.326 * TEE0;
		final double omega = 0.075;
		DIT0 = omega*TEE0;
		// beta equals omega, so with factor 0 the per-step DIT1 = 0.075*NI1 equals DIT0.
		final double beta = (1.0)*omega;
              		
		PA0 = TEE0 - DIT0 - MyFunctions.RMR0( a1, W0, p, y1, A) - NEAT0;

                // When this clamp applies, the baseline energy terms no longer sum to TEE0.
                if (PA0 < 0.0) PA0 = 0.0;

		// Activity cost per unit weight, so m*W0 reproduces PA0 at baseline.
		final double m  = PA0/W0;
		
		final double cl = 1020.0;
		final double cf = 9500.0;
		// Chosen so NEATFunction returns NEAT0 at baseline: 2*(RMR0 + DIT0 + PA0) + NEAT0 -
		// 2*(RMR0 + PA0 + DIT0) = NEAT0.
		final double Const = NEAT0 - (2.0)*( MyFunctions.RMR0( a1, W0, p, y1, A) + PA0 + DIT0);
		
		// h also advances Times; the BigF update adds the weighted k values with no h factor,
		// which assumes h is 1.0.
		final double h =  1.0;  // Controls interval for numerical generation of solution
		
        double k1 = 0.0;
        double k2 = 0.0;
        double k3 = 0.0;
        double k4 = 0.0;

        // Index 0 holds the starting state and index i+1 the state after step i.
        double[]  Times = new double [Tmax+1];
        double[]  BigF = new double [Tmax+1];
        double[]  meanBigF = new double [Tmax+1];
        double[][] soln =  new double[2][Tmax+1];

        Times[0] = 0.0;
        BigF[0] = F0;
        meanBigF[0] = F0;

        // nruns is 1, so the do-while body runs once and count ends at 1.
        final int nruns = 1;
        int count = 0;


 do {
         // Reset at the top of each pass so every run starts from F0.
         Times[0] = 0.0;
        BigF[0] = F0;
        meanBigF[0] = F0;


		/* Female */
		if (gender==1) {
                 for (i = 0; i<Tmax; i++){
                    // CalRed1 works out to factor/100*TEE0; a is 0.02 only for cuts above 300,
                    // e.g. TEE0 = 2500 with factor 10 gives 250 and a = 0, while factor 20 gives
                    // 500 and a = 0.02.
                    final double kcalTarget1 = TEE0 - (factor[i]/100.0)*TEE0;
                    final double CalRed1 = TEE0 - kcalTarget1;

                    double a = 0.02;
                    if (CalRed1 <= 300.0)
                        a = 0.0;         
 
                   final double NI1 = TEE0*(1 - factor[i]/100.0);
                    
                   final double DIT1 = beta*NI1;
        
                   // Classic RK4 stages; with factor 0 and F0 from the root finder the balance in
                   // totalRHS is zero at F0 (unless PA0 was clamped), so F stays put.
                   k1 = MyFunctions.totalRHS_Female( BigF[i], Times[i], A, H, DIT1, Const, a, a1, W0, p, y1, m, e, NI1, cl, cf, C);
                   k2 = MyFunctions.totalRHS_Female( BigF[i] + 0.5*h*k1, Times[i]+0.5*h, A, H, DIT1, Const, a, a1, W0, p, y1, m, e, NI1, cl, cf, C);
                   k3 = MyFunctions.totalRHS_Female( BigF[i] + 0.5*h*k2, Times[i]+0.5*h, A, H, DIT1, Const, a, a1, W0, p, y1, m, e, NI1, cl, cf, C);
                   k4 = MyFunctions.totalRHS_Female( BigF[i] + h*k3, Times[i]+h, A, H, DIT1, Const, a, a1, W0, p, y1, m, e, NI1, cl, cf, C);

                   Times[i+1] = Times[i] + h;
                   BigF[i+1] = BigF[i] + (1.0/6.0)*( k1 + 2.0*k2 + 2.0*k3 + k4);
              }//end for
              }//end if

                /* Males */
		if (gender==0) {
                 for (i = 0; i<Tmax; i++){
                    // Same per-step setup as the female loop.
                    final double kcalTarget1 = TEE0 - (factor[i]/100.0)*TEE0;
                    final double CalRed1 = TEE0 - kcalTarget1;
 
                    double a = 0.02;
                    if (CalRed1 <= 300.0)
                        a = 0.0;         

                   final double NI1 = TEE0*(1.0 - factor[i]/100.0);
                    
                     final double DIT1 = beta*NI1;
                    
                    // Male RK4 stages, identical in form to the female loop but calling
                    // totalRHS_Male.
                    k1 = MyFunctions.totalRHS_Male( BigF[i], Times[i], A, H, DIT1, Const, a, a1, W0, p, y1, m, e, NI1, cl, cf, C);
                    k2 = MyFunctions.totalRHS_Male( BigF[i] + 0.5*h*k1, Times[i]+0.5*h, A, H, DIT1, Const, a, a1, W0, p, y1, m, e, NI1, cl, cf, C);

                    k3 = MyFunctions.totalRHS_Male( BigF[i] + 0.5*h*k2, Times[i]+0.5*h, A, H, DIT1, Const, a, a1, W0, p, y1, m, e, NI1, cl, cf, C);
                    k4 = MyFunctions.totalRHS_Male( BigF[i] + h*k3, Times[i]+h, A, H, DIT1, Const, a, a1, W0, p, y1, m, e, NI1, cl, cf, C);

                    Times[i+1] = Times[i] + h;
                    BigF[i+1] = BigF[i] + (1.0/6.0)*( k1 + 2.0*k2 + 2.0*k3 + k4);
              }//end for i
              }//end if


            // Compute Mean solution
            for ( j=0;  j<(Tmax+1); j++) {
              // Only indices 1 to Tmax of meanBigF reach the output; column 0 is written from W0
              // instead.
              meanBigF[j] = meanBigF[j] + BigF[j];
            }
           


   }//end for count do loop
   while (++count < nruns); 


                 for ( j=0;  j<(Tmax+1); j++) {
                  // Turns the sum into a mean; with count = 1 it equals the single run.
                  meanBigF[j]  = meanBigF[j]/count;
                 }

              soln[0][0] = W0; 
              soln[1][0] = W0; 

            if (gender==0){
                for (i = 1; i<=Tmax; i++){
                   // Weight is fat plus Forbes fat-free mass, the same conversion that maps F0
                   // back to W0.
                   soln[0][i] = BigF[i] + Forbes(BigF[i],C);
                   soln[1][i] = meanBigF[i] + Forbes(meanBigF[i],C);
           }// end for i
           return soln;
          }

                // Female and any other gender value reach this loop, which matches the male one.
                for (i = 1; i<=Tmax; i++){
                   soln[0][i] = BigF[i] + Forbes(BigF[i],C);
                   soln[1][i] = meanBigF[i] + Forbes(meanBigF[i],C);
           }// end for i
           return soln;

  }//end solution Array

    public static double computeci(double W0, boolean isFemale) {

        double ci;
        if (isFemale)
            ci = 0.0278*W0*W0 +9.2893*W0+1528.9;
        else
            ci = -0.0971*W0*W0 +40.853*W0+323.59;
         return ci;
    }

    public static final void main(String[] args) {

        double F0 = 25.2151093;
        double FFM0 = 35.784906;
        double C = MyFunctions.ForbesC(FFM0,F0);
        double f = Forbes(F0, C);
        System.out.println("Forbes "+C + " " + f);

    }

}
